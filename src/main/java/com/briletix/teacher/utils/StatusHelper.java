/*
 * Maps an integer review status to a NewStatus holding a label, an ARGB color and two flags that
 * callers use for display. getSimpleStatus and getStatus agree except for the label of status 2
 * and the label and color of status 3.
 */
package com.briletix.teacher.utils;

import android.graphics.Color;

public class StatusHelper {

	/**
	 * Plain holder; both flags default to false and the color to 0 until set.
	 */
	public static class NewStatus{
		public String getReviewStr() {
			return reviewStr;
		}

		public void setReviewStr(String type_str) {
			this.reviewStr = type_str;
		}

		private String reviewStr;
		
		
		public int getColor() {
			return Color;
		}

		public void setColor(int color) {
			Color = color;
		}

		private int Color;

		public boolean isVisible() {
			return isVisible;
		}

		public void setVisible(boolean isVisible) {
			this.isVisible = isVisible;
		}

		private boolean isVisible = false;
		
		public boolean isCanAlert() {
			return canAlert;
		}

		public void setCanAlert(boolean canAlert) {
			this.canAlert = canAlert;
		}

		private boolean canAlert  = false;
	}
	
	/**
	 * Color.parseColor gives an opaque int, so "#aaaaaa" becomes 0xFFAAAAAA. Only status 2 sets
	 * both flags true. Any code outside -1 to 3 returns a holder with a null label, color 0 and
	 * both flags false.
	 */
	public static NewStatus getSimpleStatus(int status) {
		NewStatus statusBean = new NewStatus();
		switch (status) {
		case -1:
			statusBean.setReviewStr("请完善");
			statusBean.setColor(Color.parseColor("#aaaaaa"));
			break;
		case 0:
			statusBean.setReviewStr("审核中");
			statusBean.setColor(Color.parseColor("#4bbee1"));
			
			break;
		case 1:
			statusBean.setReviewStr("审核通过");
			statusBean.setColor(Color.parseColor("#7cb20f"));
			break;
		case 2:
			statusBean.setReviewStr("审核不通过");
			statusBean.setVisible(true);
			statusBean.setCanAlert(true);
			statusBean.setColor(Color.parseColor("#ff4400"));
			break;
		case 3:
			statusBean.setReviewStr("请完善");
			statusBean.setColor(Color.parseColor("#aaaaaa"));
			break;
		default:
			
			break;
		}
		return statusBean;
	}
	
	public static NewStatus getStatus(int status) {
		NewStatus statusBean = new NewStatus();
		switch (status) {
		case -1:
			statusBean.setReviewStr("请完善");
			statusBean.setColor(Color.parseColor("#aaaaaa"));
			break;
		case 0:
			statusBean.setReviewStr("审核中");
			statusBean.setColor(Color.parseColor("#4bbee1"));
			
			break;
		case 1:
			statusBean.setReviewStr("审核通过");
			statusBean.setColor(Color.parseColor("#7cb20f"));
			break;
		case 2:
			statusBean.setReviewStr("审核不通过,点击查看原因");
			statusBean.setVisible(true);
			statusBean.setCanAlert(true);
			statusBean.setColor(Color.parseColor("#ff4400"));
			break;
		// Unlike getSimpleStatus, status 3 gets its own label and orange 0xFFFFA500 instead of the
		// styling used for status -1.
		case 3:
			statusBean.setReviewStr("填写不完整");
			statusBean.setColor(Color.parseColor("#ffa500"));
			break;
		default:
			
			break;
		}
		return statusBean;
	}

}
