package hello.mylauncher.freeze;

/**
 * 空实现的监听器
 * 
 */
public class EmptyAnimatorListener implements com.b.a.a_2.a_3 {

    /**
     * All four callbacks do nothing, so a subclass overrides only the ones it needs.
     */
    @Override
    public void a(com.b.a.a_2 animation) {

    }

    @Override
    public void b(com.b.a.a_2 animation) {

    }

    @Override
    public void c(com.b.a.a_2 animation) {

    }

    @Override
    public void d(com.b.a.a_2 animation) {

    }
}
