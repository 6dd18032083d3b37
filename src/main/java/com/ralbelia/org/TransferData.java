/*
 * Holds one recommended-app entry from the server list as plain strings. The fields are
 * package-visible, so code in the same package can read them directly as well as through the
 * accessors. point and appSize have setters but no getters, so reading them requires direct field
 * access.
 */
package com.ralbelia.org;

public class TransferData
{
	String downurl;
	String imgurl;
	String title;
	String content;
	String point;
	String appPackage;
	String appSize;
	String appVersion;
	String buttonText;
	String pointType;
	
	public String getDownurl() 
	{
		return downurl;
	}
	public void setDownurl(String downurl) 
	{
		this.downurl = downurl;
	}
	public String getImgurl() 
	{
		return imgurl;
	}
	public void setImgurl(String imgurl) 
	{
		this.imgurl = imgurl;
	}
	public String getTitle() 
	{
		return title;
	}
	public void setTitle(String title) 
	{
		this.title = title;
	}
	public String getContent() 
	{
		return content;
	}
	public void setContent(String content) 
	{
		this.content = content;
	}
	public String getAppPackage() 
	{
		return appPackage;
	}
	public void setPoint(String point)
	{
		this.point=point;
	}
	public String getAppVersion()
	{
		return appVersion;
	}
	public void setAppPackage(String appPackage)
	{
		this.appPackage=appPackage;
	}
	public String getButtonText() 
	{
		return buttonText;
	}
	public void setAppSize(String appSize)
	{
		this.appSize=appSize;
	}
	public String getPointType()
	{
		return pointType;
	}
	public void setAppVersion(String appVersion)
	{
		this.appVersion=appVersion;
	}
	public void setButtonText(String buttonText)
	{
		this.buttonText=buttonText;
	}
	public void setPointType(String pointType)
	{
		this.pointType=pointType;
	}
	/**
	 * Puts each field after the first on its own line, which makes log output readable; unset
	 * fields print as "null".
	 */
	public String toString()
	{
		return "TransferData [downurl="+downurl+", \nimgurl="+imgurl+", \ntitle="+title+", \ncontent="+content+", \npoint="+point+", \nappPackage="+appPackage+", \nappSize="+appSize+", \nappVersion="+appVersion+", \nbuttonText="+buttonText+", \npointType="+pointType+"]";
	}
}
