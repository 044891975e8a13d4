/*
 * Forwards app analytics calls to two tracking SDKs. AutoTracker handles automatic-tracking setup,
 * user info, channel and click events. Statistics2MainInit takes explicit event records: login,
 * start, content visits, likes, favorites, comments, searches, reports, shares, video and live
 * playback, app stop and page visits. Most record methods adapt arguments first, turning Int flags
 * into booleans or "true"/"false" strings and sourceType into its decimal string. They then return
 * the SDK's boolean result unchanged.
 */
package uts.sdk.modules.statisticsSdk

import android.app.Application
import android.content.Context

import com.example.sdk2.statisticssdk.Statistics2MainInit
import com.ixnevex.tmkit.dev.track2.AutoTracker
import com.ixnevex.tmkit.dev.track2.model.UserInfo

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console

open class Statistics{
	//自动埋点类初始化
    fun autoTrackInit(appId:String):Unit {
		// The context comes from the UTS runtime, and the next line assumes it is the Application
		// object itself.
		var androidAppcontext : Context? = UTSAndroid.getAppContext();
		// 上下文为空时此处强转会抛出异常
		var application: Application = androidAppcontext as Application
		// AutoTracker is initialised with the Application, not a plain Context.
		AutoTracker.init(application)
    }
    //设置用户信息
    fun setUser(userCode:String,userName:String,realName:String,tag:String){
        // All four fields are copied as given, with no check for empty strings, before the object
        // goes to the AutoTracker singleton.
        val userInfo = UserInfo();
        userInfo.userCode = userCode;
        userInfo.userName = userName;
        userInfo.realName = realName;
        userInfo.tag = tag;

        AutoTracker.getInstance().setUser(userInfo);
    }

    //设置App 渠道
    fun setApp(channel:String){
        AutoTracker.setAppChannel(channel)
    }
    //启动 view 开关
    fun enableClickEvent(flag :Int){
        var result = false;
        // Only flag 1 enables click events; any other value, such as 0, 2 or -1, passes false.
        if(flag==1){
            result = true;
        }
        AutoTracker.enableClickEvent(result);
    }

    //高德Key：当前仅记录调用，不做设置
    fun setGaodeApiKey(key:String){
	    // Only the method name is logged; key is neither stored nor passed on.
	    console.log("setGaodeApiKey")
    }
	
	//SDK 初始化
    fun sdkInit(areaId:String,appVersion:String,netType:String,channelName:String){
        var androidContext : Context? = UTSAndroid.getAppContext();
        // The nullable context is passed straight through, without the Application cast that
        // autoTrackInit uses.
        Statistics2MainInit.SDKInit(androidContext, areaId, appVersion, netType, channelName)
    }
    //记录登录
    fun appLogin(phoneNumber:String):Boolean{
        // The second argument is fixed at 1, so callers cannot choose it.
        var res = Statistics2MainInit.appLogin(phoneNumber,1)
        return res;
    }
    //记录应用启动
    fun appStart(channelName:String):Boolean{
		var res = Statistics2MainInit.appStart(channelName)
		return res;
	}
    //记录资讯访问
    fun newsInfoVisit(phoneNumber : String, sourceId:String, sourceName:String,sourceTag:String,
            action:String, channelId :String,timeLength :Int, sourceType:Int, offtime :String,path:String,summary :String):Boolean
    {
        // sourceType is sent as its decimal string, so 3 becomes "3". The SDK result is also
        // logged before it is returned.
        var res = Statistics2MainInit.newsInfoVisit(phoneNumber, sourceId, sourceName, sourceTag, action,channelId,timeLength,"" + sourceType,offtime,path,summary)
		console.log(res)
        return res
    }
    //记录资讯点赞
    fun thumbsUpLog(phoneNumber:String,sourceId:String,sourceName:String,operationType:Int,sourceType:Int):Boolean
    {
        var res = Statistics2MainInit.thumbsUpLog(phoneNumber, sourceId, sourceName, operationType, "" + sourceType)
        return res
    }
    //记录资讯收藏
    fun newsInfoCollect(phoneNumber:String,sourceId:String,sourceName:String,sourceType:Int,operationType:Int):Boolean
    {
        var isCollection:Boolean
        // Only operationType 1 records a collect (true); every other value, for example 0 or 2, is
        // sent as false.
        if(operationType==1)
            isCollection = true
        else
            isCollection = false

        var res = Statistics2MainInit.newsInfoCollect(phoneNumber, sourceId, sourceName, "" + sourceType,isCollection)
        return res
    }

    //评论
    fun commentaryLog(phoneNumber:String,sourceId:String,sourceName:String,commentDetail:String,sourceType:Int):Boolean
    {
        var res = Statistics2MainInit.commentaryLog(phoneNumber, sourceId, sourceName, commentDetail, "" + sourceType)
        return res
    }
    //记录搜索
    fun searchLog(phoneNumber:String,searchKey:String):Boolean{
		var res = Statistics2MainInit.searchLog(phoneNumber,searchKey)
		return res
	}
    //举报
    fun reportLog(phoneNumber:String,sourceId:String,sourceContent:String,blTitle:String,sourceType:Int):Boolean
    {
        var res = Statistics2MainInit.reportLog(phoneNumber, sourceId, sourceContent, blTitle, "" + sourceType)
        return res
    }
    //分享
    fun shareLog(phoneNumber:String,sourceId:String,sourceName:String,channelId:Int,sourceType:Int):Boolean
    {
        // channelId stays an Int here, while sourceType is converted to a string.
        var res = Statistics2MainInit.shareLog(phoneNumber, sourceId, sourceName, channelId, "" + sourceType)
        return res
    }


    //记录资讯视屏播放
    fun newsVideoPlay(phoneNumber:String, sourceId:String,programName:String,contentLen:Int,isComplete:Int):Boolean
    {
        var isEnd:Boolean;
        // Only isComplete 1 marks the play as finished; 0 or any other number sends false.
        if(isComplete==1)
			isEnd= true;
        else
            isEnd =false;

        var res = Statistics2MainInit.newsVideoPlay(phoneNumber,sourceId,programName,contentLen,isEnd)
        return res
    }
    //记录电视直播视频播放
    fun tvPlay(phoneNumber:String,channelId:String,channelName:String,hbLen:Int,liveType:Int):Boolean
    {
        // A marker is logged before forwarding; liveType and hbLen pass through as Ints without
        // conversion.
        console.log("start tvPlay")
        var res = Statistics2MainInit.tvPlay(phoneNumber, channelId, channelName, hbLen, liveType)
        return res
    }
    //记录其他直播视频播放
    fun livePlay(phoneNumber:String, sourceId:String,sourceName:String,hbLen:Int, liveType:Int,totalTime:Int,offtime:String):Boolean
    {
        var res = Statistics2MainInit.livePlay(phoneNumber, sourceId, sourceName, hbLen, liveType,totalTime,offtime)
        return res
    }
    //记录应用停止
    fun appStop(timeLength:Int,startTime:Int):Boolean
    {
        // Both Ints go to the SDK unchanged, and no check relates timeLength to startTime.
        var res = Statistics2MainInit.appStop(timeLength, startTime)
        return res
    }
	
	
	//记录页面访问
    fun pageInfoVisit(userId:String,sourceId:String,sourceName:String,timeLength:Int,operateType:Int,isHome:Int,action:Int,
            sourceType:Int,sourcePage:String,pChannel:String){
		// action becomes the string "true" only when it equals 1; any other value, such as 0,
		// sends "false". Unlike the other record methods, the SDK result is not returned.
		if(action == 1)
		{
			Statistics2MainInit.pageInfoVisit(userId,sourceId,sourceName,timeLength,operateType,isHome,"true","" + sourceType,sourcePage,pChannel)
		}
		else
		{
			Statistics2MainInit.pageInfoVisit(userId,sourceId,sourceName,timeLength,operateType,isHome,"false","" + sourceType,sourcePage,pChannel)
		}
	}
    
}
