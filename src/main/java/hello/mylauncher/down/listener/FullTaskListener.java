package hello.mylauncher.down.listener;

/**
 * 空的接口，继承TaskListener。
 */
public abstract interface FullTaskListener
        extends TaskListener {
}
