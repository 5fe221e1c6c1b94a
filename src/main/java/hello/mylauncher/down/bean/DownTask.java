/*
 * Pairs one DownBean with an integer action type that FileManager.checkLocalFile reads and may
 * reset to 1. Equality and hash combine the type with the bean's equality, which depends only on
 * its save path and file name, so calling setType changes the hash of a task already held in a
 * hash-based collection.
 */
package hello.mylauncher.down.bean;

public class DownTask {
	private DownBean bean = null; // 文件下载信息
	private int type = 1; // 动作类型

	public DownTask(DownBean bean, int type) {
		this.bean = bean;
		this.type = type;
	}

	public DownBean getBean() {
		return bean;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + type;
		result = prime * result + ((bean == null) ? 0 : bean.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DownTask other = (DownTask) obj;
		if (type != other.type)
			return false;
		if (bean == null) {
			if (other.bean != null)
				return false;
		} else if (!bean.equals(other.bean))
			return false;
		return true;
	}
}
