/*
 * Collects search criteria and opens the result list inside the SearchGroup host. A product-type
 * group, a sold group and a brand field come from the layout, while an advanced toggle adds or
 * removes generated segmented radio groups whose choices are kept as short codes in string fields.
 * Clicking search turns those fields and controls into a relative search.php query and shows a
 * Category activity with it in place of this screen.
 */
package com.obvatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obvatra.activity.group.SearchGroup;
import com.obvatra.util.DensityUtil;
import com.obvatra.util.FontUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchActivity extends Activity implements
		RadioGroup.OnCheckedChangeListener ,View.OnClickListener{

	private RadioGroup product;
	private RadioGroup sold;
	private EditText cat;
	private ToggleButton advanced;
	private LinearLayout advancedView;
	/**
	 * Sizes in dip, converted with DensityUtil; GROUP_WIDTH is shared evenly among a group's
	 * options.
	 */
	public static int BUTTON_HEIGHT = 40;
	public static int GROUP_WIDTH = 260;
	/**
	 * Each holds a choice code such as "p2", or null when nothing is chosen in that group.
	 */
	private String price,size,type,look,shell,belt;
	/**
	 * In each array the first entry is the group's label and the rest are its options.
	 */
	private String[] watchPriceArrays = { "價格", "1W<", "1-5W", "5-10W", ">10W" };
	private String[] otherPriceArrays = { "價格", "5K<", "5K-2W", "2-5W", ">5W" };
	private String[] sizeArrays = { "尺寸", "男裝", "中裝", "女裝" };
	private String[] typeArrays = { "機芯", "自動", "手動", "石英" };
	private String[] lookArrays = { "形狀", "圓形", "方形", "其他" };
	private String[] shellArrays = { "錶殼", "金", "鋼", "金鋼", "其他" };
	private String[] beltArrays = { "錶帶", "金", "鋼", "金鋼", "其他" };
    private Button search;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The view is inflated from the parent activity, so this screen expects to run embedded in
		// a parent.
		View view = LayoutInflater.from(getParent()).inflate(R.layout.search,null);
		this.setContentView(view);
		product = (RadioGroup)view.findViewById(R.id.product);
		product.setOnCheckedChangeListener(this);
		cat = (EditText)view.findViewById(R.id.cat);
		search = (Button)view.findViewById(R.id.search);
		search.setOnClickListener(this);
		sold = (RadioGroup)view.findViewById(R.id.sold);
		advanced = (ToggleButton)view.findViewById(R.id.advancedSearch);
		advanced.setOnCheckedChangeListener(new checkedChangeImpl());
		advancedView = (LinearLayout)view.findViewById(R.id.advancedView);
		// When the toggle starts unchecked, this fires checkedChangeImpl and builds the advanced
		// groups at once.
		advanced.setChecked(true);
	}
	
	private View getRadioGroup(String[] arrays, int id){
		
		RadioGroup rg = new RadioGroup(this);
		rg.setPadding(0, 5, 0, 5);
		rg.setOrientation(RadioGroup.HORIZONTAL);
		rg.setGravity(Gravity.CENTER_HORIZONTAL);
		rg.setId(id);
		TextView text = new TextView(this);
		text.setTextSize(16);
		text.setPadding(0, 0, 10, 0);
		text.setText(arrays[0]);
		rg.addView(text);
		for(int i=1;i<arrays.length;i++){
			RadioButton rb = new RadioButton(this);
			// Each option gets an equal share of GROUP_WIDTH: a price array of five entries has
			// four options, each a quarter of 260 dip wide.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, GROUP_WIDTH)/(arrays.length-1),DensityUtil.dip2px(this, BUTTON_HEIGHT));
			rb.setLayoutParams(lp);
			rb.setSingleLine();
			rb.setText(arrays[i]);
			// Option ids run from 1, so checkedId equals the option's index in its array.
			rb.setId(i);
			if(i==1){
				rb.setBackgroundResource(R.drawable.rb_left);
			}else if(i==arrays.length-1){
				rb.setBackgroundResource(R.drawable.rb_right);
			}else{
				rb.setBackgroundResource(R.drawable.rb_middle);
			}
			// Hiding the radio circle leaves only the left, middle or right background, so the row
			// looks like one segmented bar.
			rb.setButtonDrawable(android.R.color.transparent);
			rb.setGravity(Gravity.CENTER);
			rg.addView(rb);
		}
		rg.setOnCheckedChangeListener(this);
		return rg;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		switch(group.getId()){
		// The group id selects the field and the checked option index forms its code, so choosing
		// the third price option stores "p3".
		case R.id.size:size="s"+checkedId;break;
		case R.id.price:price="p"+checkedId;break;
		// Turning the toggle off then on clears the old choices and rebuilds the groups for the
		// new product type, leaving advanced search on.
		case R.id.product:advanced.setChecked(false);advanced.setChecked(true);break;
		case R.id.type:type="t"+checkedId;break;
		case R.id.look:look="l"+checkedId;break;
		case R.id.shell:shell="s"+checkedId;break;
		case R.id.belt:belt="b"+checkedId;break;
		}
	}
	
	private void addRadioGroup(){
		
		// Watch searches get six groups; any other type gets only a price group with its own
		// ranges and a size group.
		if(product.getCheckedRadioButtonId()==R.id.watch){
			advancedView.addView(getRadioGroup(watchPriceArrays, R.id.price));
			advancedView.addView(getDivider());
			advancedView.addView(getRadioGroup(sizeArrays, R.id.size));
			advancedView.addView(getDivider());
			advancedView.addView(getRadioGroup(typeArrays, R.id.type));
			advancedView.addView(getDivider());
			advancedView.addView(getRadioGroup(lookArrays, R.id.look));
			advancedView.addView(getDivider());
			advancedView.addView(getRadioGroup(shellArrays, R.id.shell));
			advancedView.addView(getDivider());
			advancedView.addView(getRadioGroup(beltArrays, R.id.belt));
		}else{
			advancedView.addView(getRadioGroup(otherPriceArrays, R.id.price));
			advancedView.addView(getDivider());
			advancedView.addView(getRadioGroup(sizeArrays, R.id.size));
		}
	}
	
	class checkedChangeImpl implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton group, boolean flag) {
			if(flag){
				addRadioGroup();
			}else{
				removeRadioGroup();
			}
		}	
	}
	
	private View getDivider(){
		
		View v = new View(this);
		v.setBackgroundColor(getResources().getColor(R.color.divider));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
		v.setLayoutParams(lp);
		return v;
	}
	private void removeRadioGroup(){
		// Choices are cleared with the views so codes from removed groups never reach the query.
		advancedView.removeAllViews();
		belt=null;
		shell=null;
		look=null;
		type=null;
		size=null;
		price=null;
	}
	@Override
	public void onClick(View v) {
		StringBuilder sb = new StringBuilder();
		sb.append("search.php?productType=");
		// No branch matches when no type is checked, leaving productType empty.
		switch(product.getCheckedRadioButtonId()){
		case R.id.watch:sb.append(0);break;
		case R.id.diamond:sb.append(1);break;
		case R.id.clothes:sb.append(2);break;
		}
		if(sold.getCheckedRadioButtonId()==R.id.soldTrue){
			sb.append("&sold=1");
		}
		try {
			// The trimmed brand text is passed through FontUtils.transform and then URL-encoded as
			// UTF-8.
			sb.append("&band=").append(URLEncoder.encode(FontUtils.transform(cat.getText().toString().trim()),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			Log.v("error", "url编码错误");
		}
		// With advanced on, only chosen groups are added, for example
		// "search.php?productType=0&sold=1&band=x&price=p2"; with it off, fuzzy=1 is added
		// instead.
		if(advanced.isChecked()){
			sb.append(price!=null?"&price="+price:"");
			sb.append(size!=null?"&size="+size:"");
			sb.append(type!=null?"&type="+type:"");
			sb.append(look!=null?"&look="+look:"");
			sb.append(shell!=null?"&shell="+shell:"");
			sb.append(belt!=null?"&belt="+belt:"");
		}else{
			sb.append("&fuzzy=1");
		}
		Intent intent = new Intent(SearchActivity.this,Category.class);
		intent.putExtra("url",sb.toString());
		intent.putExtra("route", "search");
		intent.putExtra("title", "查詢");
		// With CLEAR_TOP, the local activity manager destroys any existing "Category" activity and
		// starts a fresh one for the new query.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The started activity's decor view becomes the group's content, replacing this form on
		// screen.
		Window window = SearchGroup.group.getLocalActivityManager().startActivity("Category", intent);
		View view = window.getDecorView();
		SearchGroup.group.setContentView(view);
	}
}
