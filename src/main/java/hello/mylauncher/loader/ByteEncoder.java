/*
 * Declares turning a ConfigInfo into a byte array.
 */
package hello.mylauncher.loader;

import hello.mylauncher.model.ConfigInfo;

public interface ByteEncoder {
    byte[] encode(ConfigInfo info);
}
