package telderia.com.hzqx.view.pullview;

/** Sets which pull directions of a PullRefreshView refresh. */
public class PullRefreshUtil {

	private PullRefreshUtil() {
	}

	/** pullDown enables pull-down refresh, pullUp enables pull-up loading. */
	public static void setRefresh(PullRefreshView view, boolean pullDown, boolean pullUp) {
		view.setPullDownEnable(pullDown);
		view.setPullUpEnable(pullUp);
	}
}
