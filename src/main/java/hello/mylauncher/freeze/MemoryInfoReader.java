/*
 * Reads the device's total memory from the first line of /proc/meminfo and returns it as a number
 * in kB.
 */
package hello.mylauncher.freeze;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 获取系统内存
 * 
 */
public class MemoryInfoReader  {

    /**
     * 读取/proc/meminfo第一行的总内存，单位kB
     */
    public static long getTotalMemory() {
        String memoryValue = null;
        BufferedReader br = null;
        try {
            // Read, file-not-found and close errors are printed and swallowed; the parse below
            // works on whatever line was read.
            br = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            String line = br.readLine();
            if (line != null) {
                memoryValue = line;
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        // The number is the text between the first ':' and the first 'k', trimmed. For example,
        // "MemTotal:  1882456 kB" gives 1882456. Integer.parseInt limits the value to int range
        // before it is widened to long.
        return Integer.parseInt(memoryValue.substring(memoryValue.indexOf(':') + 1, memoryValue.indexOf('k')).trim());
    }

}
