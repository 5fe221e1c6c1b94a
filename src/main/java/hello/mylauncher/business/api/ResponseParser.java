/*
 * Turns a response body into a typed result: the final byte-array overload decodes the bytes to a
 * String and forwards it with the ConfigInfo to the subclass's parse. create supplies a
 * PassthroughParser, which returns the text unchanged.
 */
package hello.mylauncher.business.api;

import hello.mylauncher.model.ConfigInfo;
import hello.mylauncher.util.Logger;

public abstract class ResponseParser<T> {
    public final T parse(byte[] data, ConfigInfo configInfo) throws Exception {
        // new String(byte[]) decodes with the platform default charset, so bodies in any other
        // encoding come out garbled here.
        return parse(new String(data), configInfo);
    }

    public abstract T parse(String data, ConfigInfo configInfo) throws Exception;

    public void log(String s) {
        Logger.logInfo(getClass().toString(), s);
    }

    /**
     * Returns a raw ResponseParser, so callers who want String results work through an unchecked
     * assignment.
     */
    public static ResponseParser create() {
        return new PassthroughParser();
    }

    public static class PassthroughParser extends ResponseParser<String> {
        @Override
        public String parse(String data, ConfigInfo configInfo) throws Exception {
            return data;
        }
    }
}
