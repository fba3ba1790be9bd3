/*
 * Plays a SWF file in a full-screen dialog: a Browser view loads an inline HTML page that embeds
 * the URL, and optional Keyboard panels are laid over it. SwfArguments reads the orientation and
 * key layouts from the URL's query string through getUrlArguments and string2map. The constructor
 * applies the orientation, builds and shows the window, loads the page and calls setControl to
 * place the panels. Dismissing tears down the panels and the browser, returns the activity to
 * portrait and runs the caller's callback.
 */
package valvirel.flash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import valvirel.main.Keys;

public class SwfViewer extends Dialog{
	private final FrameLayout mLayout;
	private final Browser mBrowser;
	private final Keys keyZip;
	public static String KEY_ANCHOR="file:///android_asset/stick.png";
	/**
	 * Created in setControl only when a panel is requested, and shared by both panels; otherwise
	 * it stays null, which the dismiss listener checks.
	 */
	private Keyboard keyboard=null;
	
	public static class SwfArguments{
		public int orientation=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;//横屏
		public String url="";
		public String directionKeys=null;
		public String otherKeys=null;
		public int otherKeysWidth=0;
		public SwfArguments(){
		}
		/**
		 * With no query string every field keeps its default: landscape and no panels.
		 */
		public SwfArguments(String url){
			this.url=url;
			HashMap<String,String>argus=SwfViewer.getUrlArguments(url);
			//判断参数
			if(argus!=null){
				// Only the exact, case-sensitive value portrait switches the orientation.
				if(argus.containsKey("swfOrientation")
				&&argus.get("swfOrientation").equals("portrait")
				){
					//竖屏
					this.orientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				}
				if(argus.containsKey("keysForKeyboard")){
					this.directionKeys=argus.get("keysForKeyboard");
				}
				if(argus.containsKey("otherKeys")){
					this.otherKeys=argus.get("otherKeys");
				}
				//获取其他键位的最大宽度
				ArrayList<ArrayList<Integer>>keys=KeyboardParameters.getKeys(this.otherKeys);
				// otherKeysWidth becomes the length of the longest row; for example, rows of 3 and
				// 5 keys give 5.
				if(keys!=null){
					for(int i=0;i<keys.size();i++){
						if(keys.get(i)!=null){
							this.otherKeysWidth=Math.max(keys.get(i).size(),this.otherKeysWidth);
						}//end if
					}//end for
				}//end if
				// When no row is usable, otherKeys is cleared so that setControl shows no bottom
				// panel.
				if(this.otherKeysWidth==0){
					this.otherKeys=null;
				}
			}//end if
		}//end public SwfArguments
	}//end public static class SwfArguments

	
	public SwfViewer(final Context context,SwfArguments argu,Keys keyZip,final Runnable onDismiss){
		super(
			context
			,android.R.style.Theme_Panel
		);
		this.keyZip=keyZip;
		mLayout=new FrameLayout(context);
		mLayout.setBackgroundColor(Color.BLACK);
		//设置播放swf的屏幕方向
		try{
			// A context that is not an Activity throws on the cast, and the exception is silently
			// ignored.
			switch(argu.orientation){
				case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);break;
				case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);break;
			}
		}catch(Exception e){}
		mBrowser=new Browser(context,this);
		mBrowser.setBackgroundColor(Color.BLACK);
		mBrowser.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
		mLayout.addView(mBrowser);
		Window window=getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		this.setOnDismissListener(
			new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog){
					// An exception in any step skips the remaining steps, including the callback,
					// and is shown as a toast.
					try{
						//取消控制器
						if(keyboard!=null)keyboard.dismissAll();
						//关闭浏览器
						mBrowser.destroy();
						((Activity)mLayout.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						if(onDismiss!=null){
							onDismiss.run();
						}
					}catch(Exception e){
						Toast.makeText(context,e.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
					}
				}
			}
		);//end setOnDismissListener
		this.setContentView(mLayout);
		// The dialog is shown from the constructor; the attributes below then stretch the shown
		// window over the whole screen.
		this.show();
		WindowManager.LayoutParams attr=window.getAttributes();
		attr.type=WindowManager.LayoutParams.TYPE_APPLICATION;
		attr.windowAnimations=android.R.style.Animation_Dialog;
		attr.alpha=1f;
		attr.gravity=Gravity.CENTER;
		attr.width=ViewGroup.LayoutParams.FILL_PARENT;
		attr.height=ViewGroup.LayoutParams.FILL_PARENT;
		window.setAttributes(attr);
		if(argu.url!=null
		    &&!argu.url.trim().equals("")
		){//如果SWF地址不为空
			// htmlEncode escapes quotes and angle brackets so the URL stays inside the
			// single-quoted src attribute and the title.
			String htmlUrl=TextUtils.htmlEncode(argu.url);
			String code="<HTML><HEAD><TITLE>"+htmlUrl+"</TITLE></HEAD>";
			code+="<BODY bgcolor='#000000' align='center' style='margin:0px;' onbeforeonload='document.body.innerHTML='';'>";
			code+="<div>";
			code+="<embed src='"+htmlUrl+"'";
			code+=" width='100%' height='100%' scale='exactfit' salign='t' quality='low' type='application/x-shockwave-flash'";
			code+=" pluginspage='https://www.macromedia.com/shockwave/download/index.cgi?P1_Prod_Version=ShockwaveFlash'";
			code+=" fullScreenOnSelection='false' allowscriptaccess='always' menu='true' play='true'>";
			code+="</embed>";
			code+="</div>";
			code+="</BODY></HTML>";
			mBrowser.loadDataWithBaseURL(null,code,"text/html","utf-8",null);
		}//end if
		setControl(argu);
		mBrowser.requestFocus();
	}//end public SwfViewer
	
	@Override
	public final boolean onKeyDown(int keyCode,KeyEvent event){
		// Back dismisses the dialog, which runs the teardown listener, and the event still goes to
		// the default handler.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			dismiss();
		}//end if
		return super.onKeyDown(keyCode,event);
	}//end keydown

	@Override
	public final boolean onKeyUp(int keyCode,KeyEvent event){
		return super.onKeyUp(keyCode,event);
	}//end keyup

	/**
	 * The longer screen side is taken as the width and the shorter as the height, so both panels
	 * are laid out for landscape whatever the metrics report.
	 */
	private void setControl(SwfArguments argu){
		//获取设备的大小
		final Resources res=mLayout.getContext().getResources();
		final DisplayMetrics dm=res.getDisplayMetrics();
		int w=dm.widthPixels;
		int h=dm.heightPixels;
		if(argu.directionKeys!=null){
			int dw=112;//方向键的宽度
			int dxlen=Math.max(w,h);
			// Centres the 112-pixel pad at the top: on a 1920x1080 screen, (1920-112)/2 gives a
			// left of 904; the division is integer, so Math.round has nothing to round.
			int dleft=Math.round((dxlen-dw)/2);
			this.keyboard=new Keyboard(mBrowser);
			this.keyboard.show(
				"direction"//String tabname
				,"top:0;left:"+dleft+";"//String style
				,this.keyZip
				,argu.directionKeys
			);
			this.keyboard.getKeyboard("direction").setOnDismissListener(null);
		}//end if
		//其他按键
		if(argu.otherKeys!=null){
			int dh=56;//按键的高度
			int dleft;
			int dtop;
			// On a 1920x1080 screen with otherKeysWidth 4, top is 1080-56=1024 and left is
			// (1920-4*56)/2=848.
			dtop=Math.min(w,h)-dh;
			int dxlen=Math.max(w,h);
			dleft=Math.round((dxlen-(argu.otherKeysWidth*56))/2);
			// Reuses the direction pad's Keyboard, so both panels live in the one instance that
			// the dismiss listener clears.
			if(this.keyboard==null){
				this.keyboard=new Keyboard(mBrowser);
			}//end if
			this.keyboard.show(
				"other"//String tabname
				,"top:"+dtop+";left:"+dleft+";"//String style
				,this.keyZip
				,argu.otherKeys
			);
			this.keyboard.getKeyboard("other").setOnDismissListener(null);
		}//end if
	}//end private void setControl

	/**
	 * Returns the pairs after the first '?', or null when there is no '?' or nothing follows it;
	 * keys keep their case.
	 */
	public static HashMap<String,String>getUrlArguments(String url){
		if(!url.contains("?")){
			return null;
		}
		return string2map(url.substring(url.indexOf("?")+1),"\\&","=",false);
	}//end public static HashMap<String,String>getUrlArguments

	/**
	 * partSplit is a regular expression, and each part splits at its first assignSplit, so
	 * a=1&b&=2&a=x=y yields {a=x=y}: parts without the separator or with an empty key are dropped,
	 * and a later duplicate wins. Values are always trimmed; keys are trimmed only when cleanKey
	 * is set, which also lowercases them and turns hyphens into underscores.
	 */
	public static HashMap<String,String>string2map(String string,String partSplit,String assignSplit,boolean cleanKey){
		if(string==null||string.trim().equals("")){
			return null;
		}else{
			HashMap<String,String>rtn=new HashMap<String,String>();
			String[] argus=string.split(partSplit);
			for(int i=0;i<argus.length;i++){
				if(argus[i].indexOf(assignSplit)>0){
					String key=argus[i].substring(0,argus[i].indexOf(assignSplit));
					if(cleanKey){
						key=key.trim().toLowerCase().replaceAll("\\-","\\_");
					}
					String value=argus[i].substring(argus[i].indexOf(assignSplit)+1).trim();
					rtn.put(key,value);
				}//end if
			}//end for
			return rtn;
		}//end if
	}//end public static HashMap<String,String>string2map
	
}//end public class SwfViewer
