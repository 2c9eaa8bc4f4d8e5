/*
 * Lets the user search products by typed text, by six keyword buttons or by six price-range
 * buttons, and sends every query through HttpHelper with one shared JSON response handler.
 * onCreate inflates the layout, binds the thirteen clickable views to this activity, then builds
 * the handler. onClick maps each view id to either a text search or a price search. A successful,
 * non-empty reply is parsed into a product list, stored both here and on the application instance,
 * and then the result screen is opened. An empty list only shows a toast.
 */
package com.soltanor.lianlianpai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.soltanor.lianlianpai.R;
import com.soltanor.lianlianpai.activity.base.BaseSecondActivity;
import com.soltanor.lianlianpai.common.BaseApplication;
import com.soltanor.lianlianpai.common.tools.HttpHelper;
import com.soltanor.lianlianpai.common.tools.Toastor;
import com.soltanor.lianlianpai.model.ProductInfo;
import com.soltanor.lianlianpai.util.MyLog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSearchActivity extends BaseSecondActivity implements View.OnClickListener {

	private EditText search_text;
	private Button select_lml,select_currtain,select_sha,select_now,select_china,select_ou;
	private View search_btn,select_price1,select_price2,select_price3,select_price4,select_price5,select_price6;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during layout setup or view binding is only printed, so the activity stays
		// open with whatever was bound before the failure.
		try{
			super.onCreate(savedInstanceState, R.layout.product_search_layout);
			initView();
			initData();
		}catch(Exception ext){
			ext.printStackTrace();
		}

	}
	/**
	 * Built once in initData and reused by every searchByText and searchByPrice call, so all
	 * replies arrive in the same callbacks.
	 */
	JsonHttpResponseHandler res;
	private void initData() {
		res = new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				super.onSuccess(statusCode, headers, response);
				// Only an HTTP 200 is handled; any other success status is ignored without
				// feedback.
				if(statusCode == 200){
					try {
						// msg is read before success, so a reply lacking msg throws JSONException
						// and is only logged, even when it succeeded.
						String msg = response.getString("msg");
						boolean isSuccess = response.getBoolean("success");
						if(isSuccess){
							JSONArray array = response.getJSONArray("dataList");
							// An empty dataList keeps the user on this screen with a toast saying
							// nothing matched, instead of opening an empty result page.
							if(array.length()==0){
								Toastor toastor=new Toastor(ProductSearchActivity.this);
								toastor.showLongToast("没有找到符合条件的商品");
							}else{
								searchResult = ProductInfo.getListByJsonArray(array);
								// The list is placed on the application instance before
								// startActivity, so it is already there when the result screen is
								// created.
								BaseApplication.getInstance().searchResult = searchResult;
								Intent intent = new Intent(ProductSearchActivity.this,ProductSearchResultActivity.class);
								startActivity(intent);
							}
						}else{
							MyLog.error(RegisterActivity.class,"查询返回错误："+msg);
						}
					} catch (JSONException e) {
						MyLog.error(ProductSearchActivity.class, "查询返回处理异常："+e.getMessage());
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse){
				super.onFailure(statusCode, headers,throwable, errorResponse);
			    // Failures are only logged and the user sees nothing; String.valueOf turns a null
			    // errorResponse into the text null instead of throwing.
			    Log.i(ProductSearchActivity.class.getName(),String.valueOf(errorResponse));
			}
		};
	}
	
	

	/**
	 * Every filter view and the search button get this activity as their listener, so all taps end
	 * up in onClick.
	 */
	private void initView() {
		search_text = (EditText)findViewById(R.id.search_text);
		search_btn = (View)findViewById(R.id.search_btn);
		
		select_price1 = (View)findViewById(R.id.select_price1);
		select_price2= (View)findViewById(R.id.select_price2);
		select_price3= (View)findViewById(R.id.select_price3);
		select_price4= (View)findViewById(R.id.select_price4);
		select_price5= (View)findViewById(R.id.select_price5);
		select_price6= (View)findViewById(R.id.select_price6);
		
		select_lml = (Button)findViewById(R.id.select_lml);
		select_currtain = (Button)findViewById(R.id.select_currtain);
		select_sha = (Button)findViewById(R.id.select_sha);
		select_now = (Button)findViewById(R.id.select_now);
		select_china = (Button)findViewById(R.id.select_china);
		select_ou = (Button)findViewById(R.id.select_ou);
		
		
		select_lml.setOnClickListener(this);
		select_currtain.setOnClickListener(this);
		select_sha.setOnClickListener(this);
		select_now.setOnClickListener(this);
		select_china.setOnClickListener(this);
		select_ou.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		select_price1.setOnClickListener(this);
		select_price2.setOnClickListener(this);
		select_price3.setOnClickListener(this);
		select_price4.setOnClickListener(this);
		select_price5.setOnClickListener(this);
		select_price6.setOnClickListener(this);
		
		
	}


	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the switch turns each id into exactly one
		// query.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_btn:
			// The typed text is sent as is, with no trimming and no empty check.
			searchByText(search_text.getText().toString());
			break;
		case R.id.select_lml:
			// The first two keyword buttons send fixed strings, while the other four send whatever
			// label their button currently shows.
			searchByText("东南亚");
			break;
		case R.id.select_currtain:
			searchByText("地中海");
			break;
		case R.id.select_sha:
			searchByText(select_sha.getText().toString());
			break;
		case R.id.select_now:
			searchByText(select_now.getText().toString());
			break;
		case R.id.select_china:
			searchByText(select_china.getText().toString());
			break;
		case R.id.select_ou:
			searchByText(select_ou.getText().toString());
			break;
		// Each price button passes a fixed pair of bounds; for example, select_price2 sends 100
		// and 199.
		case R.id.select_price1:
			searchByPrice(49,99);
			break;
		case R.id.select_price2:
			searchByPrice(100,199);
			break;
		case R.id.select_price3:
			searchByPrice(200,299);
			break;
		case R.id.select_price4:
			searchByPrice(300,399);
			break;
		case R.id.select_price5:
			searchByPrice(400,499);
			break;
		case R.id.select_price6:
			searchByPrice(500,900000);
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the most recent non-empty list parsed by the handler; the same reference is also
	 * stored on the application instance.
	 */
	private ArrayList<ProductInfo> searchResult;
	
	private void searchByText(String searchText){
		try {
			HttpHelper.searchProductsByText(searchText, this, res);
		} catch (Exception e) {
			MyLog.error(ProductSearchActivity.class,e.getMessage());
		}
	}
	
	private void searchByPrice(int fromPrice,int toPrice){
		try {
			// Bounds are sent as decimal strings, so 49 and 99 become "49" and "99". An exception
			// thrown while sending is logged and that search is dropped.
			HttpHelper.searchProductsByPrice(fromPrice+"", toPrice+"", this, res);
		} catch (Exception e) {
			MyLog.error(ProductSearchActivity.class,e.getMessage());
		}
	}
}
