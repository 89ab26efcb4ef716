/*
 * Provides the profile editing screen for sex, location and birthday, filled from
 * PublicParams.userdata. Tapping a row opens a picker; its handler stores the chosen value in a
 * public field, builds an UpdateInfo and sends it through ApiHelper.uPdateInfox. The label and
 * PublicParams change only when a Sex, Attribution or Birth callback (onSetSex, onSetAttribution,
 * onSetBirth) runs, and each reads the fields the picker set, so the picker must run first. Logout
 * goes through BreakOSDialog, and a result of 333 closes this screen.
 */
package com.ixreza.tuxingsun.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.api.ApiHelper;
import com.ixreza.tuxingsun.bean.UpdateInfo;
import com.ixreza.tuxingsun.interfaces.Attribution;
import com.ixreza.tuxingsun.interfaces.Birth;
import com.ixreza.tuxingsun.interfaces.Sex;
import com.ixreza.tuxingsun.util.PublicParams;
import com.ixreza.tuxingsun.util.Utils;
import com.ixreza.tuxingsun.view.ChangeAddressDialog;
import com.ixreza.tuxingsun.view.ChangeBirthDialog;

public class PersonalInfoActivity extends Activity implements
		View.OnClickListener, Sex, Attribution, Birth {
	private Activity activity;
	private ImageView mLeftView;
	private TextView mTitleView;
	private RelativeLayout sex,attribution,date_of_birth;
	private TextView my_sex,my_attribution,my_date_of_birth;
	private Button btn_exitLogin;
	/**
	 * strSex/sexNum, province/city and birthday hold the last picked values between the picker
	 * handler and the matching onSet callback.
	 */
	public String strSex;
	public String sexNum;
	public String city, province, birthday;
	private UpdateInfo updateInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_datum);
		activity = PersonalInfoActivity.this;
		initView();
	}

	public void initView() {
		mLeftView = (ImageView) findViewById(R.id.title_bar_left_iv);
		mLeftView.setVisibility(View.VISIBLE);
		mLeftView.setImageResource(R.drawable.iamge_left);
		mTitleView = (TextView) findViewById(R.id.title_bar_title);
		mTitleView.setText("修改资料");
		sex= (RelativeLayout) findViewById(R.id.sex);
		attribution= (RelativeLayout) findViewById(R.id.attribution);
		date_of_birth= (RelativeLayout) findViewById(R.id.date_of_birth);
		my_sex= (TextView) findViewById(R.id.my_sex);
		my_attribution= (TextView) findViewById(R.id.my_attribution);
		my_date_of_birth= (TextView) findViewById(R.id.my_date_of_birth);
		btn_exitLogin= (Button)findViewById(R.id.button1);
		mLeftView.setOnClickListener(this);
		sex.setOnClickListener(this);
		//退出登录
		btn_exitLogin.setOnClickListener(this);
		attribution.setOnClickListener(this);
		date_of_birth.setOnClickListener(this);		
		initDate();
	}
	private void initDate(){
		if (!TextUtils.isEmpty(PublicParams.userdata.sex)) {
			// Stored codes map to labels as 0 男, 1 女, 2 保密; any other non-empty code leaves the
			// label as defined in the layout.
			if("0".equals(PublicParams.userdata.sex))
				my_sex.setText("男");
			else if("1".equals(PublicParams.userdata.sex))
				my_sex.setText("女");
			else if("2".equals(PublicParams.userdata.sex))
				my_sex.setText("保密");
		}
		else {
			my_sex.setText("请选择");
		}
		// Only province is checked, so a city without a province still shows "请选择".
		if (!TextUtils.isEmpty(PublicParams.userdata.province)) {
			my_attribution.setText(PublicParams.userdata.province+" "+PublicParams.userdata.city);
		}else{
			my_attribution.setText("请选择");
		}
		if (!TextUtils.isEmpty(PublicParams.userdata.birthday)) {
			my_date_of_birth.setText(PublicParams.userdata.birthday);
		}else{
			my_date_of_birth.setText("请选择");
		}
		
	}
	@Override
	public void onClick(View v) {
		if (v == mLeftView) {
			activity.finish();
		}else if (v == sex) {
			//创建列表对话框的内容
			final String[] items = { "男", "女", "保密" };  
			//使用AlertDialog的Builder的内部类创建列表对话框
			new AlertDialog.Builder(this).setTitle("性别选择")
			//设置内容
			.setSingleChoiceItems(items,getitemsid(items), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int item) {
							strSex=items[item];
							if ("男".equals(strSex))
								sexNum="0";
							else if("女".equals(strSex))
								sexNum="1";
							else if("保密".equals(strSex))
								sexNum="2";
							// The first argument differs per field (0 here, 1 for location, 2 for
							// birthday), and only the slots for that field are filled while the
							// others are empty strings.
							updateInfo=new UpdateInfo(0,sexNum,"","","","","");
							dialog.cancel();
							uPdateInfox(updateInfo);
						}
					}).show();
		}
		//所在地点击
		else if(v == attribution){
			final ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(this);
			// The picker opens on a fixed province and city, not on the user's saved location.
			mChangeAddressDialog.setAddress("北京", "朝阳区");
			mChangeAddressDialog.show();
			mChangeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
				@Override
				public void onClick(String provinces, String citys,
						String citycode,String provincecode) {
					province = provinces;
					city = citys;
					updateInfo=new UpdateInfo(1,"",province,city,"",provincecode,citycode);
					uPdateInfox(updateInfo);
				}
			});
		}
		else if(v == date_of_birth){
			final ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(this);
			// The picker always starts from a fixed date rather than the stored birthday.
			mChangeBirthDialog.setDate(2015, 3, 29);
			mChangeBirthDialog.show();
			mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
				@Override
				public void onClick(String year, String month, String day) {
					// Joined without padding, for example 1990, 3, 5 gives "1990-3-5"; onSetBirth
					// passes it through Utils.formatBirthday before display.
					birthday = year + "-" + month + "-" + day;
					updateInfo=new UpdateInfo(2,"","","",birthday,"","");
					uPdateInfox(updateInfo);
				}
			});
		}//退出登录
		else if(v==btn_exitLogin){
			Intent intent = new Intent(PersonalInfoActivity.this,BreakOSDialog.class);
			intent.putExtra("log", "log");
			// Request code 12345 is matched in onActivityResult, where result 333 finishes this
			// screen.
			startActivityForResult(intent,12345);
		}
	}
	/**
	 * Compares against the shown label, so "请选择" or any unmatched text yields 0 and preselects
	 * "男".
	 */
	public int getitemsid(String[] items){
		for(int i=0;i<items.length;i++){
			if (items[i].equals(my_sex.getText().toString())) {
				return i;
			}
		}
		return 0;
	}
	public void uPdateInfox(UpdateInfo updateInfo){
		ApiHelper.uPdateInfox(activity, updateInfo);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 12345 && resultCode == 333){
			finish();
		}
	}
	@Override
	public void onSetBirth() {
		my_date_of_birth.setText(Utils.formatBirthday(birthday));
		PublicParams.setBirthday(Utils.formatBirthday(birthday));
	}
	@Override
	public void onSetAttribution() {
		my_attribution.setText(province+" "+city);
		PublicParams.setProvince(province);
		PublicParams.setCity(city);
	}
	@Override
	public void onSetSex() {
		my_sex.setText(""+strSex);
		PublicParams.setSex(sexNum);
	}
	
}
