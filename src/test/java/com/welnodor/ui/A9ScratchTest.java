package com.welnodor.ui;

import android.widget.LinearLayout;
import com.welnodor.AppTestSupport;
import com.welnodor.R;
import com.welnodor.ui.scan.ScanCardDetailActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class A9ScratchTest {
	@Test
	public void scratch() throws Exception {
		erpserver.ErpServer server = AppTestSupport.startServer();
		AppTestSupport.loggedIn("1", "管理员");
		ScanModuleTest.sounds();
		ScanCardDetailActivity a = ScanModuleTest.detail("1", "1");
		a.findViewById(R.id.detail_tab_btn_main).performClick();
		try { AppTestSupport.waitFor(() -> false); } catch (AssertionError e) { }
		LinearLayout list = a.findViewById(R.id.txtContainer2);
		System.out.println("A9DBG form=" + (list == null ? null : list.getChildCount()) + " toasts=" + ShadowToast.shownToastCount() + " last=" + ShadowToast.getTextOfLatestToast());
		server.stop();
	}
}
