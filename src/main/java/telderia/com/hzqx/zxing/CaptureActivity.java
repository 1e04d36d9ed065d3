package telderia.com.hzqx.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import telderia.com.hzqx.R;
import telderia.com.hzqx.ui.activity.FastLoginActivity;
import telderia.com.hzqx.uitl.Tool;
import telderia.com.hzqx.zxing.camera.CameraManager;

/**
 * QR scanner: shows the camera preview, decodes the preview frames one at a time and, once a QR
 * code is read, opens FastLoginActivity with its text as "guid" and closes.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private boolean hasSurface;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		CameraManager.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
			return;
		}
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		CameraManager.get().closeDriver();
		super.onPause();
	}

	/** Without the camera there is nothing to scan: the screen closes. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			Tool.initToast(this, "无法打开相机");
			finish();
		}
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			CameraManager.get().openDriver(holder);
		} catch (Exception e) {
			Tool.initToast(this, "无法打开相机");
			finish();
			return;
		}
		CameraManager.get().startPreview();
		CameraManager.get().requestPreviewFrame(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		handleFrame(data, size.width, size.height);
	}

	/**
	 * Decodes one NV21 frame (its first width * height bytes are the luminance). A QR code opens
	 * FastLoginActivity; otherwise the next frame is requested.
	 */
	public void handleFrame(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent(this, FastLoginActivity.class);
			intent.putExtra("guid", result.getText());
			startActivity(intent);
			finish();
		} catch (ReaderException e) {
			CameraManager.get().requestPreviewFrame(this);
		} finally {
			reader.reset();
		}
	}
}
