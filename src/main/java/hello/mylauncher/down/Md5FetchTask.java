/*
 * Runnable that requests the server MD5 for the verifier's own task link, so the result lands in
 * the verifier's cache.
 */
package hello.mylauncher.down;

class Md5FetchTask implements Runnable {
    final Md5Verifier verifier;

    Md5FetchTask(Md5Verifier verifier) {
        this.verifier = verifier;
    }

    @Override
    public void run() {
        verifier.requestServerMd5(verifier.task, verifier.task.getLink());
    }
}
