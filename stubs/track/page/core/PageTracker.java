package track.page.core;

/** Stand-in for the page-view tracking SDK: records nothing. */
public final class PageTracker {
	public static void track(String page) {
	}
}
