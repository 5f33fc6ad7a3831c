/*
 * Sends form-encoded POST requests to a chat server and hands the parsed replies back to callers
 * on the Android main thread. Most public methods build a list of name/value pairs for one action
 * URL and pass it to execBackground. execBackground runs getNetWork on a new thread, maps the JSON
 * body onto the given response class with Gson, and posts the result or failure to a
 * ResponseHandler through mMainThreadHandler. uploadImg and snedDynamic build multipart requests
 * on their own threads and report back the same way. execBackground also copies fields from any
 * reply that has a jsonDataBean.result object into the static fields id, usr_friend, nick and
 * usr_name.
 */
package com.alvonia.chatui.webserver;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alvonia.chatui.activity.BaseActivity;
import com.alvonia.chatui.db.DemoDBManager;
import com.alvonia.chatui.db.InviteMessgeDao;
import com.alvonia.chatui.domain.User;
import com.alvonia.chatui.response.BaseResponse;
import com.alvonia.chatui.response.CodeResponse;
import com.alvonia.chatui.response.CommentResponse;
import com.alvonia.chatui.response.ContactRecoidResponse;
import com.alvonia.chatui.response.EMUserListResponse;
import com.alvonia.chatui.response.EMUserResponse;
import com.alvonia.chatui.response.FindFindResponse;
import com.alvonia.chatui.response.FocusUserResponse;
import com.alvonia.chatui.response.GroupListResponse;
import com.alvonia.chatui.response.Response;
import com.alvonia.chatui.response.SendMessageResponse;
import com.alvonia.chatui.response.SingNumResponse;
import com.alvonia.chatui.response.TalkContentListResponse;
import com.alvonia.chatui.response.TalkDescResponse;
import com.alvonia.chatui.response.UploadImgResponse;
import com.alvonia.chatui.response.UserListResponse;
import com.alvonia.chatui.response.UserResponse;
import com.alvonia.chatui.utils.ImageUtils;
import com.google.gson.Gson;
import com.google.inject.Singleton;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guice's scope annotation, so an injector that builds this class hands out one shared instance.
 */
@Singleton
public class AsyncWebservice extends BaseActivity {
	
 /**
  * Every request URL is this prefix plus an action name. The field is static and not final, so
  * reassigning it redirects every later call made through any instance.
  */
 static public   String BASE_URL = "https://203.0.113.10:8080/chat/json/";
    
    /**
     * Written on a worker thread by execBackground from result.userName whenever a reply has the
     * full jsonDataBean.result shape.
     */
    public static String id;
    /**
     * Written by execBackground from result.msgUserId. It is the first of the static fields
     * assigned, so it changes even when parsing stops partway.
     */
    public  static String usr_friend;
    /**
     * Set from the remark of the first entry in result.friendInfoTbls, the same value as usr_name.
     */
    public  static String nick;
    
    /**
     * Set from the same remark as nick, and only when friendInfoTbls has at least one element.
     */
    public  static String usr_name;
    
    InviteMessgeDao messgeDao;
    User user;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * instance. execBackground posts a runnable with an empty body to it when the first friend
     * remark is non-empty.
     */
    Handler mhandle = new Handler() {
    };
    /**
     * Callback contract for every request method here; both methods are invoked on the main
     * looper. onWebserviceException gets null for network failures, non-200 replies and every
     * failure in the two upload methods. It gets the real exception only when Gson parsing or the
     * cast in execBackground fails.
     */
    public interface ResponseHandler {
        void onWebserviceSucceed(BaseResponse<?> response);

        void onWebserviceException(Exception exception);
    }

    DemoDBManager demo = new DemoDBManager();

    /**
     * Bound to the main looper, so callbacks reach the UI thread whichever thread built this
     * object.
     */
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the response body as a string only for HTTP 200. It returns null on a form-encoding
     * failure, on any other status, and on any exception during the request, such as a timeout.
     * With params null, the POST is sent with no body.
     */
    private String getNetWork(String url, List<BasicNameValuePair> params) {
        HttpPost httpRequest = new HttpPost(url);
        if (params != null) {
            try {
                // Form values are percent-encoded as UTF-8, so non-ASCII text such as nicknames or
                // comments survives the trip.
                httpRequest.setEntity(new UrlEncodedFormEntity(params,
                        "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
        try {
            // A new client is built for each request, so no connections are reused between calls.
            HttpClient httpClient = new DefaultHttpClient();
            // Both limits are 20000 ms, so a server that never connects or stops sending makes
            // this return null after about 20 seconds for that phase.
            httpClient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 20000); // 请求超过
            httpClient.getParams().setParameter(
                    CoreConnectionPNames.SO_TIMEOUT, 20000); // 读取超时

            HttpResponse httpRespone = httpClient.execute(httpRequest);
            // Any other status, for example 404 or 500, skips the body and falls through to the
            // null return.
            if (httpRespone.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils
                        .toString(httpRespone.getEntity());
            }

        } catch (Exception e) {
        }
        // Null is the only failure signal that execBackground sees from here.
        return null;
    }

    /**
     * Generic request runner used by every form-based method. cls must be a BaseResponse subtype;
     * otherwise the cast below throws ClassCastException, which the catch turns into
     * onWebserviceException(e). Callbacks arrive in completion order, not call order, because each
     * request gets its own thread.
     */
    private <T> void execBackground(final String url,
                                    final List<BasicNameValuePair> params, final Class<T> cls,
                                    final ResponseHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking network call; it runs here because this code is already off the main
                // thread.
                final String temp = getNetWork(url, params);

                // A null body cannot be told apart from a timeout or a bad status, so the handler
                // receives null in every such case.
                if (temp == null) {
                    mMainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null) {
                                handler.onWebserviceException(null);
                            }
                        }
                    });
                    return;
                } else {



                    // Prints and logs the full raw reply body.
                    System.out.println(temp);
                    Log.d("info", temp);
                    // Side parse that fills the static fields. It expects jsonDataBean.result with
                    // msgUserId, realName, userName, usercfg.pic and a non-empty friendInfoTbls
                    // array. A missing key or an empty array throws JSONException, which is only
                    // printed, and the Gson parse below still runs. Replies of other shapes, such
                    // as code-only replies, therefore still reach the handler.
                    try {
									JSONObject jsonob = new JSONObject(temp);
									JSONObject jsonobject=jsonob.getJSONObject("jsonDataBean");
									JSONObject jso=jsonobject.getJSONObject("result");
									  // The fields are assigned in order, so a partial match
									  // leaves a mix. For example, with friendInfoTbls empty,
									  // usr_friend and id take the new values while nick and
									  // usr_name keep the previous reply's values.
									  usr_friend=jso.getString("msgUserId");
									  
									  // The value is discarded, but getString throws when realName
									  // is absent, which stops parsing before id is assigned.
									  jso.getString("realName");
									
									   id=jso.getString("userName");
									  
									   JSONObject jsobje=jso.getJSONObject("usercfg");
										   // Also discarded. A missing usercfg or pic aborts the
										   // parse before nick and usr_name are set.
										   jsobje.getString("pic");
										   JSONArray jsonarr=jso.getJSONArray("friendInfoTbls");
										   // getJSONObject(0) throws on an empty array, so only
										   // the first friend entry is ever read.
										   JSONObject j=jsonarr.getJSONObject(0);
										   
										    usr_name=j.getString("remark");
										    nick=j.getString("remark");
										   
										    Log.d("info", id+"服务"+nick);
										
										   // An empty remark only logs; a non-empty one also posts
										   // to mhandle.
										   if (j.getString("remark").equals("")) {
											   Log.d("info", "adapter名字");
											
										   }else {
											   Log.d("info", "adapter昵称");
											mhandle.post(new Runnable() {
												
												@Override
												public void run() {
													
												}
											});
											 
										}
                    
		 } catch (JSONException e) {
		e.printStackTrace();
		 }
                    // A second, independent parse of the same text into the requested class; it
                    // does not depend on whether the side parse above succeeded.
                    try {
                        Gson gson = new Gson();
                        // Raw cast; a non-BaseResponse class fails here and is caught below.
                        final BaseResponse response = (BaseResponse) gson.fromJson(temp, cls);
                        mMainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (handler != null) {
                                    handler.onWebserviceSucceed(response);
                                }
                            }
                        });
                    } catch (final Exception e) {
                        System.out.println(e.toString());
                        Log.d("info", "efw" + e);
                        mMainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (handler != null) {
                                	
                                    handler.onWebserviceException(e);
                                }
                            }
                        });
                    }
                }
            }
        }).start();

    }

    /**
     * 上传头像
     */
    public void uploadImg(final String urlpath, final ResponseHandler handler) {
        // Runs on its own thread with its own client. Unlike getNetWork it sets no timeout
        // parameters, and it does not check the status code.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    httpclient.getParams().setParameter(
                            CoreProtocolPNames.PROTOCOL_VERSION,
                            HttpVersion.HTTP_1_1);
                    // Fixed action doUpload.action under BASE_URL.
                    HttpPost httppost = new HttpPost(BASE_URL + "doUpload.action");
                    MultipartEntity mpEntity = new MultipartEntity();
                    // The file sent is the one whose path compressImageByPixel returns for
                    // urlpath, not necessarily the file at urlpath.
                    ContentBody cbFile = new FileBody(new File(ImageUtils
                            .compressImageByPixel(urlpath)));
                    // A single part named file carries the image.
                    mpEntity.addPart("file", cbFile);

                    httppost.setEntity(mpEntity);
                    // The body of whatever reply arrives, whatever its status, is handed to Gson
                    // as an UploadImgResponse.
                    HttpResponse response = httpclient.execute(httppost);

                    HttpEntity resEntity = response.getEntity();
                    if (resEntity != null) {
                        String temp = EntityUtils.toString(resEntity, "utf-8");
                        if (temp != null) {
                            Gson gson = new Gson();
                            // A Gson parse error here is caught by the outer catch and reported as
                            // null.
                            final BaseResponse response1 = gson.fromJson(temp,
                                    UploadImgResponse.class);
                            mMainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (handler != null) {
                                        handler.onWebserviceSucceed(response1);
                                    }
                                }
                            });
                        } else {
                            mMainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (handler != null) {
                                        handler.onWebserviceException(null);
                                    }
                                }
                            });
                        }

                    } else {
                        mMainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (handler != null) {
                                    handler.onWebserviceException(null);
                                }
                            }
                        });
                    }
                    // The entity is consumed and the client shut down only on the normal path; an
                    // exception before this point goes straight to the catch and skips both.
                    if (resEntity != null) {
                        resEntity.consumeContent();
                    }
                    httpclient.getConnectionManager().shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                    mMainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null) {
                                handler.onWebserviceException(null);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 发布动态
     */
    public void snedDynamic(final String userID, final String content,
                            final String longitude, final String latitude,
                            final List<String> urlpath, final ResponseHandler handler) {
        // Posts a multi-image item with text and coordinates. The reply is read with org.json
        // rather than Gson.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    httpclient.getParams().setParameter(
                            CoreProtocolPNames.PROTOCOL_VERSION,
                            HttpVersion.HTTP_1_1);
                    // Uses action uploadMany.zengxin, the only endpoint here whose suffix is not
                    // .action.
                    HttpPost httppost = new HttpPost(BASE_URL + "uploadMany.zengxin");
                    MultipartEntity mpEntity = new MultipartEntity();
                    // Each path is trimmed, passed through compressImageByPixel and added under
                    // the repeated part name files. An empty list sends no file parts, and a null
                    // list throws, which ends in onWebserviceException(null).
                    for (String path : urlpath) {
                        ContentBody cbFile = new FileBody(new File(ImageUtils
                                .compressImageByPixel(path.trim())));
                        mpEntity.addPart("files", cbFile);// 可增加多条
                    }
                    // userID, latitude and longitude are sent with StringBody's default charset;
                    // only content is given UTF-8 explicitly.
                    mpEntity.addPart("msgUserId", new StringBody(userID));

                    // Null and empty content both send an empty content part, so the field is
                    // always present in the request.
                    if (content != null && !content.equals("")) {
                        mpEntity.addPart("content", new StringBody(content, Charset.forName("UTF-8")));
                    } else {
                        mpEntity.addPart("content", new StringBody("", Charset.forName("UTF-8")));
                    }
                    mpEntity.addPart("latitude", new StringBody(latitude));
                    mpEntity.addPart("longitude", new StringBody(longitude));
                    httppost.setEntity(mpEntity);
                    HttpResponse response = httpclient.execute(httppost);

                    HttpEntity resEntity = response.getEntity();
                    if (resEntity != null) {
                        String temp = EntityUtils.toString(resEntity, "utf-8");
                        if (temp != null) {
                            //这里需要做一点额外处理

                            System.out.println(temp);
                            // Only the top-level code field is read, not jsonDataBean as in
                            // execBackground. For example, a body of {"code":"1"} yields a
                            // CodeResponse whose jsonDataBean has code 1 and nothing else set.
                            JSONObject json = new JSONObject(temp);
                            // A missing or non-numeric code throws JSONException or
                            // NumberFormatException, which the outer catch reports as null.
                            int code = Integer.parseInt(json.getString("code"));
                            CodeResponse rs = new CodeResponse();
                            rs.setJsonDataBean(new Response());
                            rs.getJsonDataBean().setCode(code);
                            // rs is never reassigned, so the anonymous Runnable can capture it.
                            mMainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (handler != null) {
                                        handler.onWebserviceSucceed(rs);
                                    }
                                }
                            });
                        } else {
                            mMainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (handler != null) {
                                        handler.onWebserviceException(null);
                                    }
                                }
                            });
                        }

                    } else {
                        mMainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (handler != null) {
                                    handler.onWebserviceException(null);
                                }
                            }
                        });
                    }
                    if (resEntity != null) {
                        resEntity.consumeContent();
                    }
                    // Shutdown closes this request's private client; it is skipped when an
                    // exception reaches the catch.
                    httpclient.getConnectionManager().shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                    mMainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null) {
                                handler.onWebserviceException(null);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 添加好友
     */
    public void addFriend(String mayid, String fryid,
                          ResponseHandler handler) {
        // Sends both usernames as myName and friendName to addFriendOk.action. addFocus uses the
        // same parameter names but posts to addFriend.action.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("myName", mayid));
        params.add(new BasicNameValuePair("friendName", fryid));

        execBackground(BASE_URL + "addFriendOk.action", params,
                CodeResponse.class, handler);
        // Logs right after the worker thread starts, before any reply has arrived.
        Log.d("infof", "添加好友");
        		
    }
    /**
     * 查询好友列表
     */

    public void queryListFriend(String msgUserId, ResponseHandler handler) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The user id goes in under the nested key msgUserTbl.msgUserId; the reply is mapped to
        // UserListResponse.
        params.add(new BasicNameValuePair("msgUserTbl.msgUserId", msgUserId));
        execBackground(BASE_URL + "listFriendInfoTbl.action", params,
                UserListResponse.class, handler);
    }
/**
 * 创建群组并且添加成员
 */
    public void addGroupAndAddUser(String groupName,
                                   String groupRemark, String hxId, String userId, ResponseHandler handler) {
        // Creates the group and adds userId in one request. hxId is the group key that the other
        // group methods pass as groupInfoTbl.hxId.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("groupInfoTbl.groupName", groupName));
        params.add(new BasicNameValuePair("groupInfoTbl.groupRemark", groupRemark));
        params.add(new BasicNameValuePair("groupInfoTbl.hxId", hxId));
        params.add(new BasicNameValuePair("msgUserTbl.userName", userId));
        
        execBackground(BASE_URL + "addGroupAndAddUser.action",
                params, CodeResponse.class, handler);
    }
    /**
     * 查询群成员
     */

    public void findGroupUserList(String name, ResponseHandler handler) {
    	   List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
           // Looks members up by the group's hxId, despite the parameter name; the reply is mapped
           // to EMUserListResponse.
           params.add(new BasicNameValuePair("groupInfoTbl.hxId", name));
          
           execBackground(BASE_URL + "findGroupUserTbl.action",
                   params, EMUserListResponse.class, handler);
	}


    /**
     *群组添加成员
     */
    public void addGroupUser(String groupHxId , String userId,ResponseHandler handler) {
    	   // Same parameter pair as removeGroupUser; only the action name differs.
    	   List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
           params.add(new BasicNameValuePair("groupInfoTbl.hxId", groupHxId));
           params.add(new BasicNameValuePair("msgUserTbl.userName", userId));
           execBackground(BASE_URL + "addGroupUser.action",
                   params, CodeResponse.class, handler);
	}
    /**
     * 群组删除成员
     */
    public void removeGroupUser(String groupHxId , String userId,ResponseHandler handler) {
    	   List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
           params.add(new BasicNameValuePair("groupInfoTbl.hxId", groupHxId));
           params.add(new BasicNameValuePair("msgUserTbl.userName", userId));
           execBackground(BASE_URL + "removeGroupUser.action",
                   params, CodeResponse.class, handler);
	}
    /**
     * 登陆
     */
    
    public void loginUser(String name, String password, ResponseHandler handler) {
        // Credentials go as a form body over the https BASE_URL; the reply is mapped to
        // UserResponse. A successful login reply with result data also refreshes the static fields
        // in execBackground.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("usercfg.username", name));
        params.add(new BasicNameValuePair("usercfg.password", password));
        execBackground(BASE_URL + "loginUsercfg.action",
                params, UserResponse.class, handler);
    }
    /**
     * 注册
     */
    
    public void registerUser(String recommentUsername, String userName, String password,
                             String nickName, String email, String birthday, String sex, String headPic, ResponseHandler handler) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The recommender's username is also printed to standard output before the request is
        // sent.
        params.add(new BasicNameValuePair("usercfg.recommentUsername", recommentUsername));
        System.out.println(recommentUsername);
        params.add(new BasicNameValuePair("usercfg.username", userName));
        params.add(new BasicNameValuePair("usercfg.password", password));
        // The nickName argument is sent as usercfg.realname; the same key carries the nick in
        // modifyUserData.
        params.add(new BasicNameValuePair("usercfg.realname", nickName));
        params.add(new BasicNameValuePair("usercfg.email", email));
        params.add(new BasicNameValuePair("usercfg.birthday", birthday));
        params.add(new BasicNameValuePair("usercfg.sex", sex));
        params.add(new BasicNameValuePair("usercfg.pic", headPic));
        execBackground(BASE_URL + "addUsercfg.action",
                params, CodeResponse.class, handler);
    }
    /**
     * 获取手机验证码
     */
    public void sendMsgTel(String tel,ResponseHandler handler){
    	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    	
        // Only the phone number is sent; the reply is mapped to SendMessageResponse.
        params.add(new BasicNameValuePair("tel",tel));
        execBackground(BASE_URL + "sendMessage.action",
                params, SendMessageResponse.class, handler);
    }
    /**
     * 用户信息查询
     * @param msgUserId
     * @param userName
     * @param handler
     */
    public void findUserInfo(String msgUserId,String userName,
            ResponseHandler handler) {
   	 List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
     // Both identifiers are sent together, whatever their values, to
     // findMsgUserTblByUserName.action.
     params.add(new BasicNameValuePair("msgUserTbl.msgUserId", msgUserId));

       params.add(new BasicNameValuePair("msgUserTbl.userName", userName));
     

       execBackground(BASE_URL + "findMsgUserTblByUserName.action",
               params, EMUserResponse.class, handler);
}
    /**
     * 删除好友
     */
    
	public void deleteFriend(String myName, String friendName,
            ResponseHandler handler) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Same myName/friendName pair as addFriend, sent to deleteFriend.action.
        params.add(new BasicNameValuePair("myName", myName));
        params.add(new BasicNameValuePair("friendName", friendName));
        execBackground(BASE_URL + "deleteFriend.action",
                params, CodeResponse.class, handler);
    }
	/**
	 * 删除群组
	 */
	public void deleteGroup(String groupHxId, ResponseHandler handler) {
		  List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		  // The group is addressed only by its hxId.
		  params.add(new BasicNameValuePair("groupInfoTbl.hxId", groupHxId));
	        execBackground(BASE_URL + "delGroup.action",
	                params, CodeResponse.class, handler);
		
	}
	/**
	 * 修改密码
	 */
	public void modifyPassword(String userid,String psw,ResponseHandler handler){
		  // Shares updateUsercfgAndPwd.action with modifyUserData. The constant updateType "1"
		  // tells the two calls apart, and this one keys the user by usercfg.username.
		  List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("usercfg.username", userid));
	        params.add(new BasicNameValuePair("usercfg.password", psw));
	        params.add(new BasicNameValuePair("updateType", "1"));
	        execBackground(BASE_URL + "updateUsercfgAndPwd.action",
	                params, CodeResponse.class, handler);
	}
	/**
	 * 修改用户信息
	 */
	public void modifyUserData(String userid,String psw,String head,
			String nick,String birthday,String sex,ResponseHandler handler){
		  // Sends updateType "3" to the same action as modifyPassword and keys the user by
		  // usercfg.userid rather than usercfg.username. Every profile field is sent, including
		  // the password.
		  List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("usercfg.userid", userid));
	        params.add(new BasicNameValuePair("usercfg.password", psw));
	        params.add(new BasicNameValuePair("usercfg.realname", nick));
	        params.add(new BasicNameValuePair("usercfg.sex", sex));
	        params.add(new BasicNameValuePair("usercfg.birthday", birthday));
	        params.add(new BasicNameValuePair("usercfg.pic", head));
	        params.add(new BasicNameValuePair("updateType", "3"));
	        // Prints the account id before the request and logs a fixed marker string.
	        System.out.println("账号:"+userid+"修改的");
	        Log.d("info", "ssssssssss");
	        execBackground(BASE_URL + "updateUsercfgAndPwd.action",
	        		params, CodeResponse.class, handler);
	}
	/**
	 * 查询用户的话题列表
	 * @param msgUserID
	 * @param currenPage
	 * @param pageSize
	 * @param handler
	 */
	public void showUserListTalk(String msgUserID,String currenPage
			,String pageSize,ResponseHandler handler){
		 // Paging values travel as strings and are passed through unchanged; the server interprets
		 // currentPage and pageSize.
		 List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("msgUserTbl.msgUserId", msgUserID));
	        params.add(new BasicNameValuePair("pageCtrl.currentPage", currenPage));
	        params.add(new BasicNameValuePair("pageCtrl.pageSize", pageSize));
	
	        execBackground(BASE_URL + "listTalkInfoTbl.action",
	                params, TalkContentListResponse.class, handler);
	}
	/**
	 * 上传坐标
	 * @param msgUserId
	 * @param longitude
	 * @param latitude
	 * @param handler
	 */
	public void upDataLocation(String msgUserId , String longitude , String latitude
			, ResponseHandler handler){
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		 // The user id is sent under usercfg.userid with the coordinates as given strings.
		 params.add(new BasicNameValuePair("usercfg.userid", msgUserId));
		params.add(new BasicNameValuePair("usercfg.longitude", longitude));
		params.add(new BasicNameValuePair("usercfg.latitude", latitude));
		
		execBackground(BASE_URL + "updateLongAndLat.action",
                params, CodeResponse.class, handler);
	}
	/**
	 * 查询话题详情
	 */
	  public void findTalkInfo(String talkId, ResponseHandler handler) {
	        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        // A single talk id selects the item; the reply is mapped to TalkDescResponse.
	        params.add(new BasicNameValuePair("talkInfoTbl.talkId", talkId));
	        execBackground(BASE_URL + "findTalkInfoTbl.action",
	                params, TalkDescResponse.class, handler);
	    }
	  /**
	   * 发表评论
	   */
	  public void sendTalkComment(String msgUserID , String talkId
			  , String commentContent,ResponseHandler handler){
		  List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("talkInfoTbl.talkId", talkId));
	        params.add(new BasicNameValuePair("msgUserTbl.msgUserId", msgUserID));
	        params.add(new BasicNameValuePair("commentInfoTbl.commentContent", commentContent));
	        // lockFlag is always sent as "0"; callers cannot set it.
	        params.add(new BasicNameValuePair("commentInfoTbl.lockFlag", "0"));
	        execBackground(BASE_URL + "addCommentInfoTbl.action",
	                params, CodeResponse.class, handler);
	  }
	  
	  /**发现页-首页
	   * 
	   * @param msgUserId
	   * @param queryType
	   * @param currenPage
	   * @param pageSize
	   * @param handler
	   */
	  public void findTalkList(String msgUserId,String queryType,String currenPage,
			  String pageSize , ResponseHandler handler){
		  List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        // queryType is passed through to appIndex.action along with paging; the reply uses the
	        // same TalkContentListResponse as showUserListTalk.
	        params.add(new BasicNameValuePair("msgUserTbl.msgUserId", msgUserId));
	        params.add(new BasicNameValuePair("queryType", queryType));
	        params.add(new BasicNameValuePair("pageCtrl.currentPage", currenPage));
	        params.add(new BasicNameValuePair("pageCtrl.pageSize", pageSize));
	        execBackground(BASE_URL + "appIndex.action",
	                params, TalkContentListResponse.class, handler);
	  }
	  /**
	   * 动态生提评论
	   */
	  public void talkCommentList(String talkInfoId, String currenPage,
	            String pageSize , ResponseHandler handler) {
	        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        // Comments are paged by talk id; the reply is mapped to CommentResponse.
	        params.add(new BasicNameValuePair("talkInfoTbl.talkId", talkInfoId));
	        params.add(new BasicNameValuePair("pageCtrl.currentPage", currenPage));
	        params.add(new BasicNameValuePair("pageCtrl.pageSize", pageSize));
	        execBackground(BASE_URL + "listCommentInfoTbl.action",
	                params, CommentResponse.class, handler);
	    }
	  /**
	   * 点赞
	   */
	  public void pointPraise(String msgUserId,String talkId,
			  ResponseHandler handler){
		  List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        // Only the talk id and user id are sent; the reply carries just a code.
	        params.add(new BasicNameValuePair("talkInfoTbl.talkId", talkId));
	        params.add(new BasicNameValuePair("msgUserTbl.msgUserId", msgUserId));
	        execBackground(BASE_URL + "addPraiseInfoTbl.action",
	                params, CodeResponse.class, handler);
	  }
	  
	  /**
	   * 获取热门话题及广告
	   */
	  public void findFind(ResponseHandler handler){
		  // The list is empty but not null, so getNetWork still attaches an empty form body.
		  List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		        execBackground(BASE_URL + "findFind.action",
		                params, FindFindResponse.class, handler);  
	  }
	  /**
	   * 关注
	   */
	  public void addFocus(String myUserName,String friendName,
	     ResponseHandler handler){
	  	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	      // Posts to addFriend.action, which addFriend itself does not use; addFriend goes to
	      // addFriendOk.action.
	      params.add(new BasicNameValuePair("myName", myUserName));
	      params.add(new BasicNameValuePair("friendName", friendName));
	      execBackground(BASE_URL + "addFriend.action",
	              params, CodeResponse.class, handler);
	  }
	  /**
	   * 取消关注
	   */
	  public void cancelFocus(String myUserName,String friendName,
			     ResponseHandler handler){
			  	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			      // Mirror of addFocus with the same myName/friendName keys, sent to
			      // cancelAttention.action.
			      params.add(new BasicNameValuePair("myName", myUserName));
			      params.add(new BasicNameValuePair("friendName", friendName));
			      execBackground(BASE_URL + "cancelAttention.action",
			              params, CodeResponse.class, handler);
			  }
	  /**
	   * 关注列表
	   */
	  public void attentionList(String msgUserId,String attentionStatus,String currentPage,
	            String pageSize, ResponseHandler handler) {
	        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("msgUserTbl.msgUserId", msgUserId));
	        // attentionStatus is sent as msgUserTbl.status, next to the paging fields.
	        params.add(new BasicNameValuePair("msgUserTbl.status", attentionStatus));
	        params.add(new BasicNameValuePair("pageCtrl.currentPage", currentPage));
	        params.add(new BasicNameValuePair("pageCtrl.pageSize", pageSize));
	        execBackground(BASE_URL + "attentionList.action",
	                params, FocusUserResponse.class, handler);
	    } 
	  /**
	   * 附近人
	   */
	  public void moreUserList(String msgUserId,String currenPage,String pageSize,
	            ResponseHandler handler){
		  List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        // The user is keyed as usercfg.userid here, not msgUserTbl.msgUserId; the reply reuses
	        // UserListResponse from queryListFriend.
	        params.add(new BasicNameValuePair("usercfg.userid", msgUserId));
	        params.add(new BasicNameValuePair("pageCtrl.currentPage", currenPage));
	        params.add(new BasicNameValuePair("pageCtrl.pageSize", pageSize));
	        execBackground(BASE_URL + "moreUsercfg.action",
	                params, UserListResponse.class, handler);  
	  }
	  /**
	   * 获取群组列表
	   */
	  public void listGroupInfo(String currenPage,String pageSize,
	            ResponseHandler handler){
		  List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        // Only paging is sent, with no user id, so the list is the same for every caller.
	        params.add(new BasicNameValuePair("pageCtrl.currentPage", currenPage));
	        params.add(new BasicNameValuePair("pageCtrl.pageSize", pageSize));
	        execBackground(BASE_URL + "listGroupInfoTbl.action",
	                params, GroupListResponse.class, handler);
	  }
	  
	  /**
	   *记录签到信息
	   */
	  public void addSignInfo(String msgUserId, String groudHX_Id, ResponseHandler handler){
		  List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        // The same user and group pair as checkSing, sent to record rather than query.
	        params.add(new BasicNameValuePair("msgUserTbl.msgUserId", msgUserId));
	        params.add(new BasicNameValuePair("groupInfoTbl.hxId", groudHX_Id));
	        execBackground(BASE_URL + "addSignInfoTbl.action",
	                params, CodeResponse.class, handler);
	  }
	  /**
	  * 环信群组签到数量
	   * @param groudHX_Id
	   * @param handler
	   */
	  public void getGroupSignNum(String groudHX_Id, ResponseHandler handler){
		  List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        // Counted per group hxId; the reply is mapped to SingNumResponse.
	        params.add(new BasicNameValuePair("groupInfoTbl.hxId", groudHX_Id));
	        execBackground(BASE_URL + "getGroupSignNum.action",
	                params, SingNumResponse.class, handler);
	  }
	  
	  
	  /**
	   * 判断是否签到
	   */
	  public void checkSing(String msgUserId, String groudHX_Id, ResponseHandler handler){
		  List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        // Identical parameters to addSignInfo; the answer comes back only as a CodeResponse
	        // code.
	        params.add(new BasicNameValuePair("msgUserTbl.msgUserId", msgUserId));
	        params.add(new BasicNameValuePair("groupInfoTbl.hxId", groudHX_Id));
	        execBackground(BASE_URL + "checkSign.action",
	                params, CodeResponse.class, handler);
	  }
	  /**
	   * 通讯录匹配
	   */
	  public void contactRecoid(String msgUserId,String addressList,ResponseHandler handler){
		  List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        params.add(new BasicNameValuePair("msgUserTbl.msgUserId", msgUserId));
	        // The whole address list travels as one string field; its format is left to the
	        // caller.
	        params.add(new BasicNameValuePair("addressList", addressList));
	        execBackground(BASE_URL + "addressListCheckRegister.action",
	                params, ContactRecoidResponse.class, handler);
	  }
	  /**
	   * 登录给积分
	   */
	  public void loginGetScore(String userId,ResponseHandler handler){
		  List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        // Both score calls send only usercfg.userid and parse into CodeResponse.
	        params.add(new BasicNameValuePair("usercfg.userid", userId));
	        execBackground(BASE_URL + "loginGetScore.action",
	                params, CodeResponse.class, handler);
	  }
	  /**
	   *查询金币数
	   */
	  public void getSumScore(String userId,ResponseHandler handler){
		  List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	        // Like loginGetScore, the reply is read as a CodeResponse, so the total has to come
	        // from the fields that class maps.
	        params.add(new BasicNameValuePair("usercfg.userid", userId));
	        execBackground(BASE_URL + "getSumScore.action",
	                params, CodeResponse.class, handler);
	  }
}
