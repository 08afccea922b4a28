package com.velrono.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.velrono.android.util.SkinSettingManager;
import com.velrono.android.young.apps.R;

/**
 * 选择性别的activity
 * 
 */
public class GenderSelectActivity extends Activity implements OnClickListener {

	// 图片
	private ImageView mIvFemale, mIvMale;
	private boolean isVisual;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gender_select_layout);
		mIvFemale = (ImageView) findViewById(R.id.iv_female);
		mIvMale = (ImageView) findViewById(R.id.iv_male);
		
		mIvFemale.setOnClickListener(this);
		mIvMale.setOnClickListener(this);
		
		isVisual = getIntent().getBooleanExtra("isVirtual", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_female:
			SkinSettingManager.getInstance(getApplicationContext()).setSkinType(SkinSettingManager.FEMALE);
			break;
		case R.id.iv_male:
			SkinSettingManager.getInstance(getApplicationContext()).setSkinType(SkinSettingManager.MALE);
			break;
		default:
			break;
		}
		Intent intent = new Intent(GenderSelectActivity.this, VisualUserSelectActivity.class);
		intent.putExtra("isVirtual", isVisual);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
		finish();
	}

}
