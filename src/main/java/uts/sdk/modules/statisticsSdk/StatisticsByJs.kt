/*
 * Exposes each Statistics operation under a ByJs-suffixed name. Each one calls the inherited
 * method with the same arguments in the same order and returns its result unchanged. All flag
 * conversions, string formatting and SDK calls therefore happen in Statistics. Because the
 * subclass keeps no state of its own, the parent methods stay callable directly with the same
 * effect.
 */
package uts.sdk.modules.statisticsSdk

/**
 * The parent is constructed with no arguments, and no fields are added.
 */
open class StatisticsByJs : Statistics(){
	fun autoTrackInitByJs(appId:String){
		// appId is forwarded as is, so the parent's cast of the application context applies to
		// this path too.
		autoTrackInit(appId);
	}
	
    fun setUserByJs(userCode:String,userName:String,realName:String,tag:String){
		setUser(userCode,userName,realName,tag);
	}
    
    fun setAppByJs(channel:String){
		setApp(channel);
	}
    
    fun enableClickEventByJs(flag :Int){
		// The raw Int is forwarded; the rule that only 1 enables click events lives in the parent.
		enableClickEvent(flag);
	}
    
    fun setGaodeApiKeyByJs(key:String){
		setGaodeApiKey(key);
	}
	
	//SDK 初始化
    fun sdkInitByJs(areaId:String,appVersion:String,netType:String,channelName:String){
      // The context lookup happens in the parent, so this wrapper needs no context argument.
      sdkInit(areaId,appVersion,netType,channelName)  
    }
    //记录登录
    fun appLoginByJs(phoneNumber:String):Boolean{
      var ret = appLogin(phoneNumber);
	  return ret
    }
    //记录应用启动
    fun appStartByJs(channelName:String):Boolean{
		var ret = appStart(channelName);
		return ret
	}
    //记录资讯访问
    fun newsInfoVisitByJs(phoneNumber : String, sourceId:String, sourceName:String,sourceTag:String,
            action:String, channelId :String, timeLength :Int, sourceType:Int, offtime :String,path:String,summary :String):Boolean
    {
        // sourceType stays an Int here; the parent converts it to a string before the SDK call.
        var ret= newsInfoVisit(phoneNumber, sourceId, sourceName, sourceTag, action, channelId, timeLength, sourceType, offtime, path, summary);
		return ret;
    }
    //记录资讯点赞
    fun thumbsUpLogByJs(phoneNumber:String,sourceId:String,sourceName:String,operationType:Int,sourceType:Int):Boolean
    {
		var ret= thumbsUpLog(phoneNumber, sourceId, sourceName, operationType, sourceType);
        return ret;
    }
    //记录资讯收藏
    fun newsInfoCollectByJs(phoneNumber:String,sourceId:String,sourceName:String,sourceType:Int,operationType:Int):Boolean
    {
		// sourceType comes before operationType, matching the parent's signature. Both are Int, so
		// swapping them here would compile yet record the wrong collect flag.
		var ret= newsInfoCollect(phoneNumber, sourceId, sourceName, sourceType,operationType);
        return ret;
    }

    //评论
    fun commentaryLogByJs(phoneNumber:String,sourceId:String,sourceName:String,commentDetail:String,sourceType:Int):Boolean
    {
		var ret= commentaryLog(phoneNumber, sourceId, sourceName, commentDetail, sourceType);
        return ret;
    }
    //记录搜索
    fun searchLogByJs(phoneNumber:String,searchKey:String):Boolean{
		var ret= searchLog(phoneNumber,searchKey)
		return ret
	}
    //举报
    fun reportLogByJs(phoneNumber:String,sourceId:String,sourceContent:String,blTitle:String,sourceType:Int):Boolean
    {
		var ret= reportLog(phoneNumber, sourceId, sourceContent, blTitle, sourceType);
        return ret;
    }
    //分享
    fun shareLogByJs(phoneNumber:String,sourceId:String,sourceName:String,channelId:Int,sourceType:Int):Boolean
    {
		var ret=  shareLog(phoneNumber, sourceId, sourceName, channelId, sourceType);
        return ret;
    }


    //记录资讯视屏播放
    fun newsVideoPlayByJs(phoneNumber:String, sourceId:String,programName:String,contentLen:Int,isComplete:Int):Boolean
    {
		// isComplete stays an Int; the parent maps 1 to finished and every other value to not
		// finished.
		var ret=  newsVideoPlay(phoneNumber, sourceId, programName, contentLen, isComplete);
        return ret;
    }
    //记录电视直播视频播放
    fun tvPlayByJs(phoneNumber:String,channelId:String,channelName:String,hbLen:Int,liveType:Int):Boolean
    {
		var ret= tvPlay(phoneNumber, channelId, channelName, hbLen, liveType);
        return ret;
    }
    //记录其他直播视频播放
    fun livePlayByJs(phoneNumber:String, sourceId:String,sourceName:String,hbLen:Int, liveType:Int,totalTime:Int,offtime:String):Boolean
    {
		var ret= livePlay(phoneNumber, sourceId, sourceName, hbLen, liveType, totalTime, offtime);
        return ret;
    }
    //记录应用停止
    fun appStopByJs(timeLength:Int,startTime:Int):Boolean
    {
		// The SDK's boolean is returned untouched, as in every other forwarding method that
		// returns a value.
		var ret= appStop(timeLength,startTime);
        return ret;
    }
	
	
	//记录页面访问
    fun pageInfoVisitByJs(userId:String,sourceId:String,sourceName:String,timeLength:Int,operateType:Int,isHome:Int,action:Int,
            sourceType:Int,sourcePage:String,pChannel:String){
		// Nothing is returned, because the parent's pageInfoVisit returns Unit and discards the
		// SDK result.
		pageInfoVisit(userId,sourceId,sourceName,timeLength,operateType,isHome,action,sourceType,sourcePage,pChannel)
	}
}
