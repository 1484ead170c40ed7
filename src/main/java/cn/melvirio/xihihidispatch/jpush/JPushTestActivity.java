/*
 * Shows the title, alert text and extra data of a JPush notification, read from the launching
 * intent's extras, in a full-screen text view. Without extras the view is shown empty.
 */
package cn.melvirio.xihihidispatch.jpush;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

public class JPushTestActivity extends Activity{
	
	private TextView mTextView ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTextView = new TextView(this);
		// Both the intent and its extras are checked, because either can be null.
		if(getIntent()!=null && getIntent().getExtras()!=null){
			Bundle b = getIntent().getExtras() ;
			String title = b.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE") ;
			String content =  b.getString("cn.jpush.android.ALERT") ;
			String exta =  b.getString("cn.jpush.android.EXTRA") ;
			// A key absent from the bundle gives null, which the concatenation prints as the text
			// "null".
			mTextView.setText("推送通知标题 : "+title+"\n" 
			+"推送通知内容 : "+content+"\n"
			+"推送通知扩展信息: "+exta);
		
		}
		// The text view is the activity's only content and fills the window.
		setContentView(mTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) ;
	}
	
	

}
