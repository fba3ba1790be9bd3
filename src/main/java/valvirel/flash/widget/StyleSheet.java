/*
 * Holds a widget's look as CSS-like string properties and converts them into Android pixels,
 * gravity flags, scale types, alpha values, layout params and drawables. parseStyle fills the
 * public String fields from "key: value; ..." text, either through shorthand keys that fan out to
 * per-side or per-axis fields or by reflection on the field named by the key. Getters re-parse
 * those strings on every call, so any text can be stored and unparseable numbers fall back to
 * defaults chosen per getter. Sizes are taken as dp and converted with the density captured at
 * construction.
 */
package valvirel.flash.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;

public class StyleSheet {

	/**
	 * Set to the whole string of the most recent non-empty parseStyle call, replacing rather than
	 * accumulating earlier text.
	 */
	public String styleText = "";
	
	/* Style Properties */
	public String top = "0";
	public String left = "0";
	public String alpha = "0.9";
	public String visibility = "visible";
	public String inner_visibility = "visible";
	
	public String position = "static";
	public String width = "fillparent";
	public String min_width = "0";
	public String height = "fillparent";
	public String min_height = "0";
	public String weight = "0";
	
	public String background_color = "#888888";
	public String border_color = "";
	public String border_left_color = "#AAAAAA";	
	public String border_top_color = "#AAAAAA";
	public String border_right_color = "#AAAAAA";
	public String border_bottom_color = "#AAAAAA";
	public String border_width = "";
	public String border_left_width = "1";
	public String border_top_width = "1";
	public String border_right_width = "1";
	public String border_bottom_width = "1";
	public String border_scale = "";
	public String border_left_scale = "inside";
	public String border_top_scale = "inside";
	public String border_right_scale = "inside";
	public String border_bottom_scale = "inside";
	public String border_alpha = "1";
	public String border_left_alpha = "1";
	public String border_top_alpha = "1";
	public String border_right_alpha = "1";
	public String border_bottom_alpha = "1";
	
	public String margin = "";
	public String margin_left = "0";
	public String margin_top = "0";
	public String margin_right = "0";
	public String margin_bottom = "0";
	public String margin_background = "sameasforeground";
	public String padding = "";
	public String padding_left = "0";
	public String padding_top = "0";
	public String padding_right = "0";
	public String padding_bottom = "0";
	
	public String orientation = "x";
	public String align = "center";
	public String vertical_align = "middle";
	public String overflow = "";
	public String overflow_x = "hidden";
	public String overflow_y = "hidden";
	public String scrollbar = "";
	public String scrollbar_x = "hidden";
	public String scrollbar_y = "hidden";
	public String scrollbar_style = "";
	public String scrollbar_x_style = "inside";
	public String scrollbar_y_style = "inside";
	public String fading_edge_length = "";
	public String fading_edge_x_length = "0";
	public String fading_edge_y_length = "0";
	public String fading_edge_color = "";
	public String fading_edge_x_color = "#444444";
	public String fading_edge_y_color = "#444444";
	public String play_sound_effect = "false";
	
	/**
	 * Loaded from icon_url at the end of parseStyle; being a Drawable, it cannot be assigned from
	 * style text by the reflective path.
	 */
	public Drawable icon = null;
	public String icon_url = "";
	public String icon_position = "top";
	public String icon_visibility = "visible";
	public String icon_scale = "inside";
	public String icon_width = "24";
	public String icon_height = "24";
	public String icon_weight = "0";
	public String icon_padding = "";
	public String icon_padding_left = "0";
	public String icon_padding_top = "0";
	public String icon_padding_right = "0";
	public String icon_padding_bottom = "0";
	public String icon_background_color = "transparent";
	public String icon_alpha = "1";
	public String icon_bounds = "-1";
	
	public String label = "";
	public String label_type = "string";
	public String label_visibility = "visible";
	public String label_width = "fillparent";
	public String label_height = "fillparent";
	public String label_weight = "0";
	public String label_padding = "";
	public String label_padding_left = "0";
	public String label_padding_top = "0";
	public String label_padding_right = "0";
	public String label_padding_bottom = "0";
	public String label_background_color = "transparent";
	public String color = "#FFFFFF";
	public String font_size = "14";
	public String font_weight = "normal";
	public String font_style = "normal";
	public String text_decoration = "normal";
	public String text_shadow = "";
	public String text_shadow_radius = "0";
	public String text_shadow_dx = "0";
	public String text_shadow_dy = "0";
	public String text_shadow_color = "#000000";
	public String text_link = "true";
	public String text_align = "center";
	public String text_vertical_align = "middle";
	
	public String text_overflow = "none";
	public String white_space = "nowrap";
	public String line_height = "100%";
	
	public final Context mContext;
    /**
     * Read once in the constructor, so scale() keeps using the density that was current when the
     * sheet was built.
     */
    private final float mDensity;
    public StyleSheet(Context mContext) {
    	this.mContext = mContext;
		mDensity = mContext.getResources().getDisplayMetrics().density;
    }
    
    /**
     * Converts dp to pixels with rounding: at density 1.5, 1 dp gives 1.5, which rounds to 2; at
     * density 2, 24 dp gives 48.
     */
    public int scale(int dp) {
    	return Math.round(mDensity * dp);
    }
    
    /**
     * Splits on single spaces and pads missing positions by repeating the previous one, so "4 8"
     * with a count of 4 yields [4, 8, 8, 8] and "5" yields [5, 5, 5, 5]; returns null for a count
     * of zero or less.
     */
    private String[] split(String str, int countOfSetting) {
    	if (countOfSetting <= 0) return null;
    	String[] rtn = new String[countOfSetting];
    	String[] sets = str.split("\\ ");
    	rtn[0] = sets[0];
    	for (int i = 1; i < countOfSetting; i++) {
    		if (sets.length > i) {
    			rtn[i] = sets[i];
    		} else {
    			rtn[i] = rtn[i - 1];
    		}
    	}
    	return rtn;
    }
    
    
    /**
     * Matching ignores case, and any unrecognised name keeps the CENTER_INSIDE default.
     */
    public static ScaleType getScaleType(String iconScale) {
		ScaleType scaleType = ScaleType.CENTER_INSIDE;
		if (iconScale.equalsIgnoreCase("fitcenter")) {
			scaleType = ScaleType.FIT_CENTER;
		} else if (iconScale.equalsIgnoreCase("fitstart")) {
			scaleType = ScaleType.FIT_START;
		} else if (iconScale.equalsIgnoreCase("fitend")) {
			scaleType = ScaleType.FIT_END;
		} else if (iconScale.equalsIgnoreCase("fitxy")) {
			scaleType = ScaleType.FIT_XY;
		} else if (iconScale.equalsIgnoreCase("center")) {
			scaleType = ScaleType.CENTER;
		} else if (iconScale.equalsIgnoreCase("crop")) {
			scaleType = ScaleType.CENTER_CROP;
		} else if (iconScale.equalsIgnoreCase("inside")) {
			scaleType = ScaleType.CENTER_INSIDE;
		}
		return scaleType;
    }
    
    /**
     * Maps a 0..1 fraction to 0..255 with clamping: "0.5" gives 127.5, which rounds to 128; "50%"
     * also gives 128 through getFloat; text that fails to parse becomes 0 and so gives 0.
     */
    public static int getImageAlpha(String sAlpha) {
    	int rtn = 255;
    	float alpha = getFloat(sAlpha, 0f);
    	if (alpha >= 1) {
			rtn = 255;
		} else if (alpha <= 0) {
			rtn = 0;
		} else {
			rtn = Math.round(255 * alpha);
		}
    	return rtn;
    }

    
	/**
	 * Applies declarations in order on top of the current values, so later keys win and fields not
	 * mentioned keep what they had; null or empty input returns this unchanged, and the method
	 * returns this so calls can be chained.
	 */
	public StyleSheet parseStyle(String style) {
		if (style == null || style.equals("")) return this;
		styleText = style;
		String[] argus = style.split(";");
		String[] tmp = null;
		for (int i = 0; i < argus.length; i++) {
			// A position greater than zero requires a colon with a non-empty key before it, so
			// segments without a colon are skipped.
			if (argus[i].indexOf(":") > 0) {
				// Keys are lower-cased and dashes become underscores, so "Border-Top-Color"
				// reaches the field border_top_color.
				String key = argus[i].substring(0, argus[i].indexOf(":")).trim().toLowerCase().replaceAll("\\-", "\\_");
				String value = argus[i].substring(argus[i].indexOf(":") + 1).trim();
				if (value.length() == 0) continue;
				if (key.equals("icon")) {
					icon_url = value;
				} else if (key.equals("border_color")) {
					// Four-part shorthands assign in top, right, bottom, left order;
					// "border-color: #F00 #0F0" sets top to #F00 and the other three sides to #0F0
					// because split repeats the last given value.
					tmp = split(value, 4);
					border_top_color = tmp[0];
					border_right_color = tmp[1];
					border_bottom_color = tmp[2];
					border_left_color = tmp[3];
				} else if (key.equals("border_width")) {
					tmp = split(value, 4);
					border_top_width = tmp[0];
					border_right_width = tmp[1];
					border_bottom_width = tmp[2];
					border_left_width = tmp[3];
				} else if (key.equals("border_scale")) {
					tmp = split(value, 4);
					border_top_scale = tmp[0];
					border_right_scale = tmp[1];
					border_bottom_scale = tmp[2];
					border_left_scale = tmp[3];
				} else if (key.equals("border_alpha")) {
					tmp = split(value, 4);
					border_top_alpha = tmp[0];
					border_right_alpha = tmp[1];
					border_bottom_alpha = tmp[2];
					border_left_alpha = tmp[3];	                		
				} else if (key.equals("margin")) {
					tmp = split(value, 4);
					margin_top = tmp[0];
					margin_right = tmp[1];
					margin_bottom = tmp[2];
					margin_left = tmp[3];	        							
				} else if (key.equals("padding")) {
					tmp = split(value, 4);
					padding_top = tmp[0];
					padding_right = tmp[1];
					padding_bottom = tmp[2];
					padding_left = tmp[3];
				} else if (key.equals("icon_padding")) {
					tmp = split(value, 4);
					icon_padding_top = tmp[0];
					icon_padding_right = tmp[1];
					icon_padding_bottom = tmp[2];
					icon_padding_left = tmp[3];
				} else if (key.equals("label_padding")) {
					tmp = split(value, 4);
					label_padding_top = tmp[0];
					label_padding_right = tmp[1];
					label_padding_bottom = tmp[2];
					label_padding_left = tmp[3];
				} else if (key.equals("text_shadow")) {
					tmp = split(value, 4);
					text_shadow_radius = tmp[0];
					text_shadow_dx = tmp[1];
					text_shadow_dy = tmp[2];
					text_shadow_color = tmp[3];	                		
				} else if (key.equals("overflow")) {
					// Two-part shorthands fill x then y; a single value applies to both axes.
					tmp = split(value, 2);
					overflow_x = tmp[0];
					overflow_y = tmp[1];	  
				} else if (key.equals("scrollbar")) {
					tmp = split(value, 2);
					scrollbar_x = tmp[0];
					scrollbar_y = tmp[1];
				} else if (key.equals("scrollbar_style")) {
					tmp = split(value, 2);
					scrollbar_x_style = tmp[0];
					scrollbar_y_style = tmp[1];
				} else if (key.equals("fading_edge_length")) {
					tmp = split(value, 2);
					fading_edge_x_length = tmp[0];
					fading_edge_y_length = tmp[1];
				} else if (key.equals("fading_edge_color")) {
					tmp = split(value, 2);
					fading_edge_x_color = tmp[0];
					fading_edge_y_color = tmp[1];	    
				} else {
					// Any other key is written to the public field with the same name; unknown
					// names, fields that are not Strings, and the final mContext all throw here
					// and are silently ignored.
					try {
						Field field = getClass().getField(key);
						field.set(this, value);
					} catch (Exception e) {
					}
				}
					
			}
		}
        // Runs after every parse while icon_url is non-empty, so the drawable is loaded again even
        // when the parsed text did not mention the icon.
        if (!icon_url.equals("")) {
        	icon = getDrawable(mContext, icon_url);
        }
        return this;
	}
	
	/**
	 * Only dashes are normalised here, not case, so apart from "icon" the key must match the field
	 * name exactly; it returns null for unknown names or for fields that are not Strings.
	 */
	public String getStyle(String key) {
		String rtn = null;
		key = key.replaceAll("\\-", "\\_");
		if (key.equalsIgnoreCase("icon")) {
			rtn = icon_url;
		} else {
			try {
				Field field = getClass().getField(key);
				rtn = (String) field.get(this);
			} catch (Exception e) {
			}
		}
		return rtn;
	}
	
	/**
	 * Copies every public field value by reflection into a new sheet built on the same context;
	 * Strings and the icon Drawable are copied as references, and the final mContext cannot be set
	 * but already comes from the constructor.
	 */
	public StyleSheet clone() {
		StyleSheet rtn = new StyleSheet(mContext);
		Field[] fields = getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			try {
				fields[i].set(rtn, fields[i].get(this));
			} catch (Exception e) {
			}
		}
		return rtn;
	}
	
	/**
	 * A "px" suffix is stripped yet the number is still scaled as dp; for border widths,
	 * unparseable text falls back to 1 dp.
	 */
	public int getBorderWidthLeft() {
		return scale(getInt(border_left_width.toLowerCase().replaceAll("px", ""), 1));
	}
	public int getBorderWidthRight() {
		return scale(getInt(border_right_width.toLowerCase().replaceAll("px", ""), 1));
	}
	public int getBorderWidthTop() {
		return scale(getInt(border_top_width.toLowerCase().replaceAll("px", ""), 1));
	}
	public int getBorderWidthBottom()	{
		return scale(getInt(border_bottom_width.toLowerCase().replaceAll("px", ""), 1));
	}
	
	public ScaleType getIconScaleType() {return getScaleType(icon_scale);}

	/**
	 * Padding and margin getters below follow the same pattern as the border widths, but they fall
	 * back to 0 when the text does not parse.
	 */
	public int getIconPaddingLeft() {return scale(getInt(icon_padding_left.toLowerCase().replaceAll("px", ""), 0));}
	public int getIconPaddingRight() {return scale(getInt(icon_padding_right.toLowerCase().replaceAll("px", ""), 0));}
	public int getIconPaddingTop() {return scale(getInt(icon_padding_top.toLowerCase().replaceAll("px", ""), 0));}
	public int getIconPaddingBottom() {return scale(getInt(icon_padding_bottom.toLowerCase().replaceAll("px", ""), 0));}
	
	public int getLabelPaddingLeft() {return scale(getInt(label_padding_left.toLowerCase().replaceAll("px", ""), 0));}
	public int getLabelPaddingRight() {return scale(getInt(label_padding_right.toLowerCase().replaceAll("px", ""), 0));}
	public int getLabelPaddingTop() {return scale(getInt(label_padding_top.toLowerCase().replaceAll("px", ""), 0));}
	public int getLabelPaddingBottom() {return scale(getInt(label_padding_bottom.toLowerCase().replaceAll("px", ""), 0));}
	    
	public int getMarginLeft() {return scale(getInt(margin_left.toLowerCase().replaceAll("px", ""), 0));}
	public int getMarginRight() {return scale(getInt(margin_right.toLowerCase().replaceAll("px", ""), 0));}
	public int getMarginTop() {return scale(getInt(margin_top.toLowerCase().replaceAll("px", ""), 0));}
	public int getMarginBottom() {return scale(getInt(margin_bottom.toLowerCase().replaceAll("px", ""), 0));}
	
	public int getPaddingLeft() {return scale(getInt(padding_left.toLowerCase().replaceAll("px", ""), 0));}
	public int getPaddingRight() {return scale(getInt(padding_right.toLowerCase().replaceAll("px", ""), 0));}
	public int getPaddingTop() {return scale(getInt(padding_top.toLowerCase().replaceAll("px", ""), 0));}
	public int getPaddingBottom() {return scale(getInt(padding_bottom.toLowerCase().replaceAll("px", ""), 0));}
	
	/**
	 * Combines one horizontal and one vertical Gravity flag with OR; matching is case-sensitive,
	 * so values such as "Left" or anything unrecognised produce centring on that axis.
	 */
	public int getTextGravity() {
		int hAlign;
		int vAlign;
		if (text_align.equals("left")) {
			hAlign = Gravity.LEFT;
		} else if (text_align.equals("right")) {
			hAlign = Gravity.RIGHT;
		} else {
			hAlign = Gravity.CENTER_HORIZONTAL;
		} 
		
		if (text_vertical_align.equals("top")) {
			vAlign = Gravity.TOP;
		} else if (text_vertical_align.equals("bottom")) {
			vAlign = Gravity.BOTTOM;
		} else {
			vAlign = Gravity.CENTER_VERTICAL;
		} 
		return hAlign | vAlign;
	}
	
	public int getGravity() {
		int hAlign;
		int vAlign;
		if (align.equals("left")) {
			hAlign = Gravity.LEFT;
		} else if (align.equals("right")) {
			hAlign = Gravity.RIGHT;
		} else {
			hAlign = Gravity.CENTER_HORIZONTAL;
		} 
		
		if (vertical_align.equals("top")) {
			vAlign = Gravity.TOP;
		} else if (vertical_align.equals("bottom")) {
			vAlign = Gravity.BOTTOM;
		} else {
			vAlign = Gravity.CENTER_VERTICAL;
		} 
		return hAlign | vAlign;
	}
	
	/**
	 * Adds Typeface constants, so bold and italic together give 1 + 2, which equals BOLD_ITALIC.
	 */
	public int getTypefaceStyle() {
		return (font_weight.equalsIgnoreCase("bold") ? Typeface.BOLD : Typeface.NORMAL) 
				+ (font_style.equalsIgnoreCase("italic") ? Typeface.ITALIC : Typeface.NORMAL);
	}
	
	public int getScrollbarXStyle() {
		//SCROLLBARS_INSIDE_OVERLAY 0x00000000
		//SCROLLBARS_INSIDE_INSET 0x01000000
		//SCROLLBARS_OUTSIDE_OVERLAY 0x02000000
		//SCROLLBARS_OUTSIDE_INSET 0x03000000
		int rtn = 0;
		// Values such as the default "inside" or unrecognised text leave the result at 0.
		if (scrollbar_x_style.equalsIgnoreCase("outside")) {
			rtn = View.SCROLLBARS_OUTSIDE_OVERLAY;
		} else if (scrollbar_x_style.equalsIgnoreCase("insideinset")) {
			rtn = View.SCROLLBARS_INSIDE_INSET;
		} else if (scrollbar_x_style.equalsIgnoreCase("outsideinset")) {
			rtn = View.SCROLLBARS_OUTSIDE_INSET;
		} 
		return  rtn;
	}
	public int getScrollbarYStyle() {
		//SCROLLBARS_INSIDE_OVERLAY 0x00000000
		//SCROLLBARS_INSIDE_INSET 0x01000000
		//SCROLLBARS_OUTSIDE_OVERLAY 0x02000000
		//SCROLLBARS_OUTSIDE_INSET 0x03000000
		int rtn = 0;
		if (scrollbar_y_style.equalsIgnoreCase("outside")) {
			rtn = View.SCROLLBARS_OUTSIDE_OVERLAY;
		} else if (scrollbar_y_style.equalsIgnoreCase("insideinset")) {
			rtn = View.SCROLLBARS_INSIDE_INSET;
		} else if (scrollbar_y_style.equalsIgnoreCase("outsideinset")) {
			rtn = View.SCROLLBARS_OUTSIDE_INSET;
		} 
		return  rtn;
	}
	
	/**
	 * Unparseable text gives 0, which makes the view fully transparent; values outside 0..1 are
	 * clamped.
	 */
	public float getAlpha() {
		float rtn = getFloat(alpha, 0);
		if (rtn > 1) {
			rtn = 1;
		} else if (rtn < 0) {
			rtn = 0;
		}
		return rtn;
	}
	
	public int getIconAlpha() {return getImageAlpha(icon_alpha);}
	
	public int getTop() {
		return scale(getInt(top.toLowerCase().replaceAll("px", ""), 0));
	}
	
	public int getLeft() {
		return scale(getInt(left.toLowerCase().replaceAll("px", ""), 0));
	}
	
	/**
	 * "wrapcontent" and "fillparent" or "100%" map to the LayoutParams constants; other
	 * percentages fail integer parsing and fall back to 24 dp, and "30px" becomes 30 dp.
	 */
	public int getWidth() {
		return width.equalsIgnoreCase("wrapcontent") ? LayoutParams.WRAP_CONTENT :
			((width.equalsIgnoreCase("fillparent") || width.equalsIgnoreCase("100%")) ? LayoutParams.FILL_PARENT : scale(getInt(width.toLowerCase().replaceAll("px", ""), 24)));
	}
	
	public int getHeight() {
		return height.equalsIgnoreCase("wrapcontent") ? LayoutParams.WRAP_CONTENT :
			((height.equalsIgnoreCase("fillparent") || height.equalsIgnoreCase("100%")) ? LayoutParams.FILL_PARENT : scale(getInt(height.toLowerCase().replaceAll("px", ""), 24)));
	}
	
	public LinearLayout.LayoutParams getLayoutParams() {
		// Weight is parsed as an integer, so "0.5" fails and leaves the params without a weight.
		int wgt = getInt(weight, 0);
		if (wgt <= 0) {
			return new LinearLayout.LayoutParams(getWidth(), getHeight());
		} else {
			return new LinearLayout.LayoutParams(getWidth(), getHeight(), wgt);
		}
	}
	
	public int getIconWidth() {
		// "keepscale" is marked with -3, one below WRAP_CONTENT
		return icon_width.equalsIgnoreCase("wrapcontent") ? LayoutParams.WRAP_CONTENT :
			(icon_width.equalsIgnoreCase("fillparent") ? LayoutParams.FILL_PARENT : 
				(icon_width.equalsIgnoreCase("keepscale") ? LayoutParams.WRAP_CONTENT - 1 : scale(getInt(icon_width.toLowerCase().replaceAll("px", ""), 24))));
	}
	
	public int getIconHeight() {
		return icon_height.equalsIgnoreCase("wrapcontent") ? LayoutParams.WRAP_CONTENT :
			(icon_height.equalsIgnoreCase("fillparent") ? LayoutParams.FILL_PARENT : 
				(icon_height.equalsIgnoreCase("keepscale") ? LayoutParams.WRAP_CONTENT - 1 : scale(getInt(icon_height.toLowerCase().replaceAll("px", ""), 24))));
	}
	
	/**
	 * The -3 "keepscale" marker from the size getters is passed through as-is, so whatever
	 * consumes these params must recognise it.
	 */
	public LinearLayout.LayoutParams getIconLayoutParams() {
		int mWidth = getIconWidth();
		int mHeight = getIconHeight();
		int mWeight = getInt(icon_weight, 0);
		if (mWeight <= 0) {
			return new LinearLayout.LayoutParams(mWidth, mHeight);
		} else{
			return new LinearLayout.LayoutParams(mWidth, mHeight, mWeight);
		}
	}
	
	/**
	 * Unlike getWidth, "100%" is not an alias here and ends up as the 24 dp fallback.
	 */
	public LinearLayout.LayoutParams getLabelLayoutParams() {
		int mWidth;
		int mHeight;
		if (label_width.equalsIgnoreCase("wrapcontent")) {
			mWidth = LayoutParams.WRAP_CONTENT;
		} else if (label_width.equalsIgnoreCase("fillparent")) {
			mWidth = LayoutParams.FILL_PARENT;
		} else {
			mWidth = scale(getInt(label_width.toLowerCase().replaceAll("px", ""), 24));
		}
		
		if (label_height.equalsIgnoreCase("wrapcontent")) {
			mHeight = LayoutParams.WRAP_CONTENT;
		} else if (label_height.equalsIgnoreCase("fillparent")) {
			mHeight = LayoutParams.FILL_PARENT;
		} else {
			mHeight = scale(getInt(label_height.toLowerCase().replaceAll("px", ""), 24));
		}
		int mWeight = getInt(label_weight, 0);
		if (mWeight <= 0) {
			return new LinearLayout.LayoutParams(mWidth, mHeight);
		} else {
			return new LinearLayout.LayoutParams(mWidth, mHeight, mWeight);
		}
	}
	
	public void destroy() {
	}
	
	/**
	 * Despite the parameter name, only "transparent" is treated as a colour; hex strings and any
	 * other text, as well as null or failed loads, yield the black default.
	 */
	public static Drawable getDrawable(Context context, String colorString) {
		Drawable defaultDrawable = new ColorDrawable(Color.BLACK);
		if (colorString != null) {
			String color = colorString.trim();
			if (color.equalsIgnoreCase("transparent")) {
				defaultDrawable = new ColorDrawable(Color.TRANSPARENT);
			} else if (color.toLowerCase().startsWith("file:///android_asset/")) {
				String imagePath = color.replace("file:///android_asset/", "");
				try {
					InputStream in = context.getResources().getAssets().open(imagePath);
					defaultDrawable = Drawable.createFromResourceStream(
						context.getResources(),
						new TypedValue(),
						in,
						null
					);
					in.close();
				} catch (Exception e) {}
			} else if (color.toLowerCase().startsWith("file://")) {
				try {
					// Uses the URI's scheme-specific part as a filesystem path, and the file is
					// decoded only when it exists, is a regular file and is readable.
					File file = new File(Uri.parse(color).getSchemeSpecificPart());
					if (file.exists() && file.isFile() && file.canRead()) {
						defaultDrawable = Drawable.createFromPath(file.getAbsolutePath());
					}
				} catch (Exception e) {
				}
			}
		}
		return defaultDrawable;
	}
	
	/**
	 * Lower-cases, trims and strips "px" before parsing, so " 12PX " gives 12, while "1.5" or ""
	 * give the default.
	 */
	public static int getInt(String number, int defaultInt) {
		int rtn = defaultInt;
		if (number != null) {
			try {
				rtn = Integer.parseInt(number.toLowerCase().trim().replaceAll("px", ""));
			} catch (Exception e) {
			}
		}
		return rtn;
	}
	
	/**
	 * A trailing "%" divides by 100, so "50%" gives 0.5 and "100%" gives 1.0; null or unparseable
	 * text returns the default.
	 */
	public static float getFloat(String number, float defaultFloat) {
		float rtn = defaultFloat;
		if (number != null) {
			try {
				number = number.toLowerCase().trim().replaceAll("px", "");
				if (number.endsWith("%")) {
					rtn = Float.parseFloat(number.substring(0, number.length() - 1)) / 100f;
				} else {
					rtn = Float.parseFloat(number);
				}
			} catch (Exception e) {
			}
		}
		return rtn;
	}
	
	/**
	 * Looks up this package's own application info; if the lookup fails, a black ColorDrawable is
	 * returned instead of throwing.
	 */
	public static Drawable getIcon(Context context) {
		ApplicationInfo appInfo = null;
		Drawable rtn; 
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e1) {
		}
		PackageManager pm = context.getPackageManager();
		if (appInfo == null) {
			rtn = new ColorDrawable(Color.BLACK);
		} else {
			rtn = pm.getApplicationIcon(appInfo);
		}
		return rtn;
	}
	
	/**
	 * Same package lookup as getIcon, returning "unknown" when the package info cannot be found.
	 */
	public static String getLabel(Context context) {
		ApplicationInfo appInfo = null;
		String rtn; 
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e1) {
		}
		PackageManager pm = context.getPackageManager();
		if (appInfo == null) {
			rtn = "unknown";
		} else {
			rtn = (String) pm.getApplicationLabel(appInfo);
		}
		return rtn;
	}
}
