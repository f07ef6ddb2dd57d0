package cn.zenrevik.base.bean;

/** The 128-bit signature of a cached file, in two halves. */
public class Sign {
	public final long s1;
	public final long s2;

	public Sign(long s1, long s2) {
		this.s1 = s1;
		this.s2 = s2;
	}

	/** The signature as 32 hex digits, to name the cache file by. */
	public String toFileName() {
		return String.format("%016x%016x", s1, s2);
	}
}
