/*
 * Loads news items from the server in one POST, shows them in a list, and opens the chosen item in
 * Newcontents. onCreate binds the views and starts Myther, which posts addvolley to the
 * main-thread handler. The Volley response parses each entry into a NewUtil and appends it to
 * nlist. It then posts a runnable that builds the adapter over nlist and hides the progress
 * layout. A tap passes the item's id, HTML content and title to the detail screen as extras.
 */
package com.alvonia.chatui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alvonia.applib.utils.NewUtil;
import com.alvonia.chatui.R;
import com.alvonia.chatui.adapter.Newmyadapter;
import com.alvonia.chatui.webserver.AsyncWebservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News extends BaseActivity {
  ListView newlistview;
  ImageView newblack;
  Newmyadapter myada;
  LinearLayout prov;
  /**
   * Filled only by the response handler. List positions index it directly, since no header is
   * added to this list.
   */
  List<NewUtil> nlist = new ArrayList<NewUtil>();
  @SuppressLint("HandlerLeak")
  Handler mhandler = new Handler() {
      public void handleMessage(Message msg) {
      };
  };

  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.news_main);
      newlistview = (ListView) findViewById(R.id.news_listview);
      newblack = (ImageView) findViewById(R.id.news_finish);
      prov = (LinearLayout) findViewById(R.id.prov);
      new Myther().start();
      newlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          @Override
          public void onItemClick(AdapterView<?> parent, View view,
                  int position, long id) {
            Intent is = new Intent(News.this, Newcontents.class);
            Bundle b = new Bundle();
            // The keys mid, nei and title are the ones Newcontents reads. The numeric id becomes a
            // string by concatenation.
            b.putString("mid", nlist.get(position).getId() + "");
            b.putString("nei", nlist.get(position).getXiaoxi());
            b.putString("title", nlist.get(position).getNewwentitle());
            is.putExtras(b);
            startActivity(is);
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
          
          }
      });
  };

  /**
   * Only posts addvolley to mhandler, so the network request is queued from the main thread.
   */
  class Myther extends Thread {
      public void run() {
          mhandler.post(new Runnable() {

              @Override
              public void run() {
                  addvolley();
              }
          });
      };
  }

  public void addvolley() {
      RequestQueue queset = Volley.newRequestQueue(News.this);
      // Only page 1 with a page size of 70 is requested, and no later pages are ever asked for.
      String url = AsyncWebservice.BASE_URL
              + "queryList.action?pageCtrl.currentPage=1&pageCtrl.pageSize=70";
      StringRequest strrquest = new StringRequest(Request.Method.POST, url,
              new Response.Listener<String>() {

                  @Override
                  public void onResponse(String response) {
                      try {
                          JSONArray jsobarray = new JSONObject(response)
                                  .getJSONObject("jsonDataBean")
                                  .getJSONArray("result");
                          // Each entry needs newsPicUrl, newsBrief, addTime, newsId, content and
                          // newsTitle. A missing key throws JSONException, which skips the
                          // remaining entries, while the entries already added stay in nlist.
                          for (int i = 0; i < jsobarray.length(); i++) {
                              NewUtil conten = new NewUtil();
                              JSONObject js = jsobarray.getJSONObject(i);
                              conten.setUrl(js.getString("newsPicUrl"));
                              conten.setTitle(js.getString("newsBrief"));
                              // The add time goes in through setContent and the brief through
                              // setTitle. The HTML body is kept with setXiaoxi and the headline
                              // with setNewwentitle.
                              conten.setContent(js.getString("addTime"));
                              conten.setId(js.getInt("newsId"));
                              conten.setXiaoxi(js.getString("content"));
                              conten.setNewwentitle(js.getString("newsTitle"));
                              nlist.add(conten);
                          }
                          // The adapter is created only after every entry is parsed, so the list
                          // appears once the whole response is in.
                          mhandler.post(new Runnable() {

                              @Override
                              public void run() {
                                  myada = new Newmyadapter(nlist,
                                		  News.this);
                                  newlistview.setAdapter(myada);
                                  Log.d("info", "加载了1");
                                  prov.setVisibility(View.GONE);
                              }
                          });
                      } catch (JSONException e) {
                          e.printStackTrace();
                          // On a parse failure the progress layout is still hidden and a failure
                          // toast is shown, but no adapter is set.
                          prov.setVisibility(View.GONE);
                          showShortToast("获取数据失败");
                      }
                  }
              }, null){
          protected java.util.Map<String, String> getParams()
                  throws AuthFailureError {
              Map<String, String> hash = new HashMap<String, String>();
              // The only POST parameter is the logged-in user's name.
              hash.put("user_name", mConfig.getUser().getUsername());
              return hash;
          };
      };
      queset.add(strrquest);
  }

  public void news_black(View view) {
      // Closes with the same slide animation used when a news item is opened.
      finish();
      overridePendingTransition(android.R.anim.slide_in_left,
              android.R.anim.slide_out_right);
    
  }
}
