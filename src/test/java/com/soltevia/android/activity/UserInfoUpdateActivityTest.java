/*
 * Drives the profile-editing screen of a signed-in worker from start to end: its address menu, the
 * class, trade and area pickers, the camera and picture screens, the field checks on submit, and
 * what the test server stores for member 1001. The first two tests open the form with openForm,
 * and the helpers below all act on the form it leaves in the field. pick and camera play the
 * screens and the camera app that the form starts for a result, and they hand each answer back
 * through receiveResult. The third test runs the class and area pickers alone, with hand-made
 * extras, and checks the ticked boxes and the strings they return.
 */
package com.soltevia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.soltevia.android.AppTestCase;
import com.soltevia.android.uploadwithprogress.http.HttpMultipartPost;
import com.soltevia.android.uploadwithprogress.http.HttpPicFilePost;
import com.soltevia.android.util.mpnet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

/** The profile form, its pickers, the picture uploads and updateinfo. */
public class UserInfoUpdateActivityTest extends AppTestCase {
	/**
	 * Set by openForm; text, pick, pickDate and submitFailsWith all act on it, so openForm must
	 * run before any of them.
	 */
	private UserInfoUpdateActivity form;

	private void openForm() throws Exception {
		signIn("13800000001", "123456");
		form = start(UserInfoUpdateActivity.class, null);
		// The profile arrives after the screen starts, so the fields are ready only once the
		// loaded name shows; editing them earlier could race that load.
		waitFor(() -> text(R.id.et_userName).equals("张师傅"));
	}

	private String text(int id) {
		return text(form, id);
	}

	/** clicks the row, runs the picker it opens with the given user action and hands back its result */
	private <T extends Activity> void pick(int row, Class<T> picker, int... clicks) throws Exception {
		form.findViewById(row).performClick();
		// peek leaves the started request in place, so the next line can still take it with
		// getNext.
		waitFor(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
		Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
		// Fails at once if the row opened another screen than the expected picker.
		assertEquals(picker.getName(), request.getComponent().getClassName());
		// The picker is built from the form's own request, so it sees the extras the form put in,
		// such as the current ticks.
		T p = Robolectric.buildActivity(picker, request).setup().get();
		for (int id : clicks) {
			// Each entry of clicks is a view id, and the pickers give a checkbox its class or area
			// code as id, e.g. 4 for class 4 or 330108 for an area; waiting before each click
			// covers views that appear only after a load or an earlier click.
			waitFor(() -> p.findViewById(id) != null && p.findViewById(id).isShown());
			p.findViewById(id).performClick();
		}
		// The last click is expected to close the picker with its result set.
		assertTrue(p.isFinishing());
		// Passing the original request lets the shadow deliver the result under the request code
		// the form used.
		shadowOf(form).receiveResult(request, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	/** the camera: writes a picture where the form asked for it */
	private static void takePicture(Activity a, int button) throws Exception {
		// A camera app that writes to EXTRA_OUTPUT returns no data Intent, so the form gets
		// RESULT_OK with null and has to read the picture from the file it named.
		shadowOf(a).receiveResult(camera(a, button), Activity.RESULT_OK, null);
	}

	private static Intent camera(Activity a, int button) throws Exception {
		// Storage is mounted and the MediaStore authority provided before the click, since the
		// click sets up the camera request and its output Uri.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		provide(MediaStore.AUTHORITY);
		a.findViewById(button).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Copies the raw txpic2 image to the output path as a camera would; out.getPath() only
		// works if the form asks for a file-style Uri.
		try (InputStream in = a.getResources().openRawResource(R.drawable.txpic2);
				FileOutputStream file = new FileOutputStream(out.getPath())) {
			file.write(in.readAllBytes());
		}
		// takePicture hands this request back with RESULT_OK; the avatar test ignores it and
		// delivers the result to a recreated screen instead.
		return camera;
	}

	private static void choose(ListView list, int position) {
		// performItemClick needs a row view, so one is built from the adapter; position doubles as
		// the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void editedProfileIsUploadedAndSaved() throws Exception {
		openForm();
		((TextView) form.findViewById(R.id.et_email)).setText("zhang@example.com");

		// The menu is added into liner; its first child holds three ListViews for province, city
		// and district, in that order.
		form.findViewById(R.id.tv_inaddressmore).performClick();
		ViewGroup liner = form.findViewById(R.id.liner);
		waitFor(() -> liner.getChildCount() > 0);
		ViewGroup menu = (ViewGroup) liner.getChildAt(0);
		choose((ListView) menu.getChildAt(0), 0); // 浙江省
		choose((ListView) menu.getChildAt(1), 0); // 杭州市
		choose((ListView) menu.getChildAt(2), 1); // 滨江区
		// Choosing a district opens the street panel, whose positive button must refuse to close
		// while no street is ticked.
		waitFor(() -> form.findViewById(R.id.ll_changedoarea).isShown());
		form.findViewById(R.id.positiveButton).performClick(); // no street ticked yet
		assertEquals("请选择街道", ShadowToast.getTextOfLatestToast());
		((RadioGroup) form.findViewById(R.id.llstreet)).check(330108002);
		// The street radio button has the street code 330108002 as id; it ends up as town and
		// completes the shown address.
		form.findViewById(R.id.positiveButton).performClick();
		assertEquals("浙江省杭州市滨江区长河街道", text(R.id.et_inaddress));

		// Ticks class 4 and saves; bigclassid later reads 1,2,4, so class 4 joins classes 1 and 2.
		pick(R.id.ll_installationcategory, ResponsibleProjectActivity.class, 4, R.id.ib_save);
		pick(R.id.ll_typeofwork, InstallationCategoryActivity.class, R.id.cb_3, R.id.ib_save);
		// Ticks area 330108, then its street 330108001, confirms the street panel and saves;
		// doarea later reads 0,330108,330108001.
		pick(R.id.ll_responsiblearea, ResponsibleAreaActivity.class, 330108, 330108001, R.id.positiveButton, R.id.ib_save);
		// Preset avatar 5, stored as touxiang1 5.
		pick(R.id.ltitlepic, SelectPicActivity.class, R.id.txpic5);
		takePicture(form, R.id.btn_cardcameraphoto);
		takePicture(form, R.id.btn_cardothercameraphoto);
		form.findViewById(R.id.btn_personalcameraphoto).performClick(); // the camera, left without a photo
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

		// Port 1 on the loopback address normally refuses connections, so this submit fails
		// quickly.
		System.setProperty("soltevia.server", "http://127.0.0.1:1"); // the network fails
		form.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "修改失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// The failure path must also dismiss the shared static progress dialog.
		assertFalse(UserInfoUpdateActivity.dialog.isShowing());
		server.pointApp();
		// Cleared here so the check below proves that this submit set the flag.
		mpnet.userpicrefresh = false;
		form.findViewById(R.id.btn_submit).performClick();
		JSONObject m = server.state().member("1001");
		waitFor(() -> form.isFinishing());
		assertEquals("13800000001 null", m.getString("username") + " " + m.getString("pic")); // login name kept, no empty photo
		assertTrue("the my-info tab redraws the new avatar", mpnet.userpicrefresh);
		assertEquals("zhang@example.com", m.getString("email"));
		assertEquals("330000/330100/330108/330108002", m.getString("province") + "/" + m.getString("city") + "/"
				+ m.getString("area") + "/" + m.getString("town"));
		assertEquals("1,2,4", m.getString("bigclassid"));
		assertEquals("3", m.getString("gongzhong"));
		assertEquals("0,330108,330108001", m.getString("doarea"));
		assertEquals("5", m.getString("touxiang1"));
		// Both camera pictures were uploaded, so the card fields hold file addresses on the test
		// server.
		assertTrue(m.getString("shenfenzheng").startsWith(server.baseUrl() + "/files/"));
		assertTrue(m.getString("shenfenzheng_back").startsWith(server.baseUrl() + "/files/"));
	}

	private void submitFailsWith(String toast) {
		form.findViewById(R.id.btn_submit).performClick();
		// The toast is read straight after the click, so each of these checks must reject before
		// any network call.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private void pickDate(int button, int year, int month, int day) {
		form.findViewById(button).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month is 1-based here, while DatePicker counts from 0, so 1 means January.
		d.updateDate(year, month - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the OK button posted, so the form's date checks and their toasts are done
		// before the caller asserts.
		shadowOf(form.getMainLooper()).idle();
	}

	@Test
	public void formChecksInsuranceDatesAndTheLoadedAddress() throws Exception {
		String pic = server.baseUrl() + "/files/seed1.png";
		// Both card pictures are seeded so that submit gets past those checks to the ones this
		// test is about.
		server.state().member("1001").fluentPut("shenfenzheng", pic).fluentPut("shenfenzheng_back", pic);
		openForm();
		((TextView) form.findViewById(R.id.et_userName)).setText("Zhang");
		submitFailsWith("姓名不能包含数字或字母");
		((TextView) form.findViewById(R.id.et_userName)).setText("张师傅");
		// Turns insurance on, which makes the insurance picture and both dates required.
		form.findViewById(R.id.ll_haveInsurance).performClick();
		submitFailsWith("请上传保险图片"); // the address came with the profile
		takePicture(form, R.id.btn_haveInsurancecameraphoto);
		submitFailsWith("请设置保险开始时间");
		pickDate(R.id.bstarttime, 2099, 1, 10);
		assertEquals("保险开始时间不能大于当前时间", ShadowToast.getTextOfLatestToast());
		pickDate(R.id.bstarttime, 2024, 1, 10);
		submitFailsWith("请设置保险结束时间");
		// 2024-01-09 is one day before the start, so it is refused and the end field stays empty.
		pickDate(R.id.bendtime, 2024, 1, 9);
		assertEquals("保险结束时间不能小于保险开始时间", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(R.id.et_endtime));
		// 2024-06-01 is after the start but expected to be before the current date, so it is
		// refused as well.
		pickDate(R.id.bendtime, 2024, 6, 1);
		assertEquals("保险结束时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
		assertEquals("2024-01-10 ", text(R.id.et_starttime) + " " + text(R.id.et_endtime));
		// 2030-01-10 passes both checks and is sent as end_time.
		pickDate(R.id.bendtime, 2030, 1, 10);
		form.findViewById(R.id.btn_titlepic).performClick(); // an avatar photo
		Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
		// Built from the form's request so that its result can be handed back under that request
		// below.
		ActivityController<SelectPicActivity> c = Robolectric.buildActivity(SelectPicActivity.class, request).setup();
		c.get().findViewById(R.id.btn_albumselect).performClick(); // first a gallery picture that can't be read
		provide(MediaStore.AUTHORITY, new Object[] { null });
		shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals(View.GONE, c.get().findViewById(R.id.ib_save).getVisibility());
		camera(c.get(), R.id.btn_photograph);
		// After recreate the screen gets only request code 1 and no data, so it must keep the
		// camera file's path across the recreation to show the save button.
		SelectPicActivity avatar = c.recreate().get(); // the system took the screen back while the camera was open
		shadowOf(avatar).callOnActivityResult(1, Activity.RESULT_OK, null);
		avatar.findViewById(R.id.ib_save).performClick();
		shadowOf(form).receiveResult(request, shadowOf(avatar).getResultCode(), shadowOf(avatar).getResultIntent());

		form.findViewById(R.id.btn_submit).performClick();
		JSONObject m = server.state().member("1001");
		waitFor(() -> form.isFinishing());
		assertEquals("1 2024-01-10 2030-01-10", m.getString("baoxian") + " " + m.getString("start_time") + " " + m.getString("end_time"));
		assertTrue(m.getString("baoxian_image").startsWith(server.baseUrl() + "/files/u"));
		assertTrue(m.getString("touxiang").startsWith(server.baseUrl() + "/files/u"));
		// The address codes come from the loaded profile, and touxiang1 stays empty with a photo
		// avatar.
		assertEquals("330000/330100/330106/330106001/", m.getString("province") + "/" + m.getString("city") + "/"
				+ m.getString("area") + "/" + m.getString("town") + "/" + m.getString("touxiang1"));

		// Random black and white pixels leave JPEG almost nothing to compress, so all three
		// createSmallPhoto methods must still return a file when even the lowest quality stays
		// over 100 KB; seed 1 gives the same picture on every run.
		int[] noise = new int[1200 * 1200]; // a detailed picture: still over 100 KB at quality 0
		Random r = new Random(1);
		for (int i = 0; i < noise.length; i++)
			noise[i] = r.nextBoolean() ? Color.BLACK : Color.WHITE;
		Bitmap detailed = Bitmap.createBitmap(noise, 1200, 1200, Bitmap.Config.ARGB_8888);
		File dir = app.getCacheDir();
		assertTrue(form.createSmallPhoto(detailed, dir + "/a.jpg").length() > 100 * 1024);
		assertTrue(avatar.createSmallPhoto(detailed, dir + "/b.jpg").length() > 100 * 1024);
		assertTrue(new HttpMultipartPost(form, new ArrayList<String>()).createSmallPhoto(detailed, dir + "/c.jpg").length() > 100 * 1024);

		HttpPicFilePost post = new HttpPicFilePost(form, new File(dir, "a.jpg"), "1001", "1");
		post.execute();
		Dialog progress = ShadowDialog.getLatestDialog();
		post.cancel(true);
		waitFor(() -> post.getStatus() == AsyncTask.Status.FINISHED);
		// The progress dialog shown on execute must close once the canceled task has finished.
		assertFalse(progress.isShowing());
	}

	@Test
	public void pickersReturnTheTickedClassesAndAreas() throws Exception {
		signIn("13800000002", "123456");
		// Bigclassid 1,3 pre-ticks classes 1 and 3; each checkbox has its class number as view id.
		Intent i = new Intent(app, ResponsibleProjectActivity.class).putExtra("Bigclassid", "1,3");
		ResponsibleProjectActivity project = Robolectric.buildActivity(ResponsibleProjectActivity.class, i).setup().get();
		waitFor(() -> project.findViewById(4) != null);
		assertEquals("true false true false", checked(project, 1, 2, 3, 4));
		project.findViewById(3).performClick();
		project.findViewById(2).performClick();
		project.findViewById(R.id.ib_save).performClick();
		// Unticking 3 and ticking 2 leaves 1 and 2, returned as 1,2.
		assertEquals("1,2", shadowOf(project).getResultIntent().getStringExtra("BigClassId"));

		String cityarr = server.state().call("member", "memberinfos", new JSONObject().fluentPut("memberid", "1002"))
				.getJSONObject("memberinfo").getString("cityarr"); // what the form hands on
		i = new Intent(app, ResponsibleAreaActivity.class).putExtra("Doarea", "330108,330108001").putExtra("cityarr", cityarr);
		ResponsibleAreaActivity area = Robolectric.buildActivity(ResponsibleAreaActivity.class, i).setup().get();
		// Doarea 330108,330108001 ticks area 330108 and leaves 330106 unticked.
		assertEquals("false true", checked(area, 330106, 330108));
		area.findViewById(330108).performClick();
		waitFor(() -> area.findViewById(330108001) != null && area.findViewById(R.id.ll_changedoarea).isShown());
		assertEquals("true false", checked(area, 330108001, 330108002));
		area.findViewById(330108001).performClick(); // no street of 滨江区 left: it goes
		area.findViewById(R.id.positiveButton).performClick();
		// Both ways of leaving a new area's panel without a street must untick the area and keep
		// it out of lAllArrArea.
		for (int close : new int[] { R.id.negativeButton, R.id.tv_close }) { // a new area's panel left with no street
			area.findViewById(330106).performClick();
			waitFor(() -> area.findViewById(330106001) != null && area.findViewById(R.id.ll_changedoarea).isShown());
			area.findViewById(close).performClick();
			assertEquals("false false", checked(area, 330106) + " " + area.lAllArrArea.contains("330106"));
		}
		area.findViewById(330106).performClick();
		waitFor(() -> area.findViewById(330106001) != null && area.findViewById(R.id.ll_changedoarea).isShown());
		// Select all ticks both streets of 330106, and the save returns them after the area code:
		// 330106,330106001,330106002.
		area.findViewById(R.id.cbselectall).performClick();
		area.findViewById(R.id.positiveButton).performClick();
		area.findViewById(R.id.ib_save).performClick();
		assertEquals("330106,330106001,330106002", shadowOf(area).getResultIntent().getStringExtra("DoareaTemp"));
		// 330108 stays unticked because its last street was removed earlier.
		assertEquals("false true", checked(area, 330108, 330106));

		String streets = "[{\"fid\":\"330106001\",\"f_title\":\"西溪街道\"},{\"fid\":\"330106002\",\"f_title\":\"北山街道\"}]";
		i = new Intent(app, ResponsibleAreaActivity.class).putExtra("Doarea", "330106001").putExtra("cityarr", streets);
		ResponsibleAreaActivity s = Robolectric.buildActivity(ResponsibleAreaActivity.class, i).setup().get();
		s.findViewById(330106001).performClick(); // unticked, and it has no sub-areas
		// Unticking the only stored entry empties lAllArrArea.
		waitFor(() -> s.lAllArrArea.isEmpty());
		s.findViewById(R.id.ib_save).performClick();
		String none = shadowOf(s).getResultIntent().getStringExtra("DoareaTemp");
		// Whatever the save returned for an empty choice, reopening with it as Doarea must tick
		// nothing.
		ResponsibleAreaActivity again = Robolectric.buildActivity(ResponsibleAreaActivity.class, i.putExtra("Doarea", none)).setup().get();
		assertEquals("false false", checked(again, 330106001, 330106002));
	}

	/**
	 * Joins each box's isChecked with spaces, e.g. true false; each id must name a CheckBox in a,
	 * or the cast or the call fails.
	 */
	private static String checked(Activity a, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids)
			s.append(s.length() > 0 ? " " : "").append(((CheckBox) a.findViewById(id)).isChecked());
		return s.toString();
	}
}
