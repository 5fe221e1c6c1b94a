/*
 * Checked exception carrying an integer error code together with either a wrapped cause or a
 * message.
 */
package hello.mylauncher.down;

public class DownloadException extends Exception {

	private int errorCode = 0;
	
	public DownloadException(int code, Exception e) {
		super(e);
		this.errorCode = code;
	}
	
	public DownloadException(int code, String msg) {
		super(msg);
		this.errorCode = code;
	}
}
