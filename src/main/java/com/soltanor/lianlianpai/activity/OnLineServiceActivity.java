/*
 * Shows a three-level help screen, and the "level" extra picks which one. Level 0 fetches all
 * catalogs and questions from the server and lists the catalog names. Level 1 lists the questions
 * of one catalog. Any other level shows one question's answer as text or as an image. The fetched
 * data is kept in static lists that fillData fills, so level 1 and level 2 screens find entries
 * only after a level 0 screen has loaded them in the same process. initView must run before any
 * list or content view is used, because it sets the layout and binds the views.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.adapter.OnLineServiceAdapter;
import com.soltanor.lianlianpai.common.AppConfig;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.JSONHelper;
import com.soltanor.lianlianpai.common.tools.Toastor;
import com.soltanor.lianlianpai.model.QuestionInfo;
import com.soltanor.lianlianpai.util.CommonUtil;
import com.soltanor.lianlianpai.util.MyLog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnLineServiceActivity extends BaseSecondActivity{
	/**
	 * Chooses both the layout in initView and the branch in onCreate: 0 and 1 are list screens,
	 * and any other value is the answer screen.
	 */
	private int level;
	private String catalog;
	private ListView listView;
	private List<Object> questions = new ArrayList<>();
	/**
	 * Shared by all instances: catalog names here and parsed questions below. Both are cleared and
	 * refilled on each successful level 0 load.
	 */
	static List<Object> allCatalogs = new ArrayList<>();
	static List<QuestionInfo> allQuestions = new ArrayList<>();

	private TextView contentView;
	private ImageView contentImage;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		level = bundle.getInt("level");
		String catalog = bundle.getString("catalog");
		// Defaults to empty so the title and the equals match below never receive null.
		String question = "";
		if(bundle.containsKey("question"))
			question = bundle.getString("question");
		if(level == 0){
			initView();
			setTitle("在线客服");
			getAppAllCommonMessage();
		}
		else if(level == 1){
			initView();
			this.catalog = catalog;
			setTitle(catalog);
			// Rebuilt from the shared allQuestions by exact catalog-name match, so if no level 0
			// load has filled it, the list has no rows.
			this.questions.clear();
			for(QuestionInfo temp:allQuestions){
				if(this.catalog.equals(temp.getCatalogName()))
					this.questions.add(temp);
			}
			listView.setAdapter(new OnLineServiceAdapter(this,this.questions,1));
		}
		else{
			initView();
			setTitle(question);
			for(QuestionInfo temp:allQuestions){
				// Title and catalog must both match. The first match is shown and the loop breaks,
				// so any later duplicates are ignored.
				if(question.equals(temp.getTitle()) && catalog.equals(temp.getCatalogName())){
					// An image field that counts as null means a text answer. Otherwise the image
					// path is appended to the image host URL and loaded into the ImageView, and
					// the text view is hidden.
					if(CommonUtil.jsonStrIsNull(temp.getImage())){
						contentImage.setVisibility(View.GONE);
						contentView.setVisibility(View.VISIBLE);
						contentView.setText(temp.getContent());
					}
					else{
						contentView.setVisibility(View.GONE);
						contentImage.setVisibility(View.VISIBLE);
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(AppConfig.IMAGEHOSTURL + temp.getImage(),contentImage);
					}
					break;
				}
			}

		}
    }

	/**
	 * Levels 0 and 1 share one layout, and level 1 hides the header and chat sections so only the
	 * list remains. The back button and title are bound last because every layout has them.
	 */
	private void initView(){
		if(level == 0){
			setContentView(R.layout.online_service_layout);
			findViewById(R.id.qq).setOnClickListener(this);
			findViewById(R.id.qq_group).setOnClickListener(this);
			listView = (ListView)findViewById(R.id.listview);
		}
		else if(level == 1){
			setContentView(R.layout.online_service_layout);
			listView = (ListView)findViewById(R.id.listview);
			findViewById(R.id.question_header_layout).setVisibility(View.GONE);
			findViewById(R.id.online_chat_layout).setVisibility(View.GONE);
		}
		else{
			setContentView(R.layout.answer_question_layout);
			contentView = (TextView) findViewById(R.id.content);
			contentImage = (ImageView) findViewById(R.id.image);
		}
		findViewById(R.id.btn_back).setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.header_title);
	}

	@Override
	public void onClick(View v) {
		// The superclass handles shared clicks. Here, the two contact buttons each check that the
		// messaging app is installed before acting and show a toast if it is not.
		super.onClick(v);
		Bundle bundle = new Bundle();
		switch(v.getId()){
		case R.id.qq:
			if(CommonUtil.isApkInstalled(this, "com.tencent.mobileqq")){
				BaseApplication.getInstance().showQQHelper(OnLineServiceActivity.this);
			}else{
				new Toastor(this).showCustomToast("没有检测到QQ应用，无法打开QQ客服");
			}
			break;
		case R.id.qq_group:
			if(CommonUtil.isApkInstalled(this, "com.tencent.mobileqq")){
				joinQQGroup();
			}else{
				new Toastor(this).showCustomToast("没有检测到QQ应用，无法无法打开客户群");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the group-join page through the app's URI scheme, with the key appended to the encoded
	 * URL. It returns false instead of crashing when no activity accepts the intent.
	 */
	public boolean joinQQGroup() {
		String key = "YOUR_QQ_GROUP_KEY";
		Intent intent = new Intent();
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
		try {
			startActivity(intent);
			return true;
		} catch (Exception e) {
			// 未安装手Q或安装的版本不支持
			return false;
		}
	}

	/**
	 * Only a 200 reply with success set to true reaches fillData. A false flag or malformed JSON
	 * is logged, and a failed request is only logged, so the list stays empty in both cases.
	 */
	private void getAppAllCommonMessage() {
		JsonHttpResponseHandler res;
		try {
			res = new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);

					if (statusCode == 200) {
						try {
							// JSON解析
							String msg = response.getString("msg");
							// 成功收到返回消息
							if (response.getBoolean("success")) {
								fillData(response.getJSONArray("dataList"));
							} else {
								MyLog.error(LoginActivity.class,
										"获取在线帮助失败：" + msg);
							}
						} catch (JSONException e) {
							MyLog.error(LoginActivity.class,
									"获取在线帮助失败：" + e.getMessage());
						}
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.i("OnlineServiceFailed", String.valueOf(errorResponse));
				}
			};
			HttpHelper.getAppAllCommonMessage(this, res);
		} catch (Exception e) {
			MyLog.error(LoginActivity.class, e.getMessage());
		}
	}

	/**
	 * Clears both shared lists, then for each catalog object adds every entry of its
	 * commonMessages as a QuestionInfo, followed by its catalogName. A JSONException abandons the
	 * rest of that catalog: if its third message is malformed, the first two stay in allQuestions
	 * but the name is never added. The catalog adapter is then set in mode 0, which needs listView
	 * bound by the level 0 initView.
	 */
	protected void fillData(JSONArray jsonArray){
		allQuestions.clear();
		allCatalogs.clear();
		for(int i=0;i<jsonArray.length();i++){
			try {
				JSONArray ja = jsonArray.getJSONObject(i).getJSONArray("commonMessages");
				for(int j = 0;j<ja.length();j++){
					JSONObject jsonObj = ja.getJSONObject(j);
					QuestionInfo item = JSONHelper.parseObject(jsonObj, QuestionInfo.class);
					allQuestions.add(item);
				}
				allCatalogs.add(jsonArray.getJSONObject(i).getString("catalogName"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		listView.setAdapter(new OnLineServiceAdapter(this, allCatalogs, 0));
	}


}
