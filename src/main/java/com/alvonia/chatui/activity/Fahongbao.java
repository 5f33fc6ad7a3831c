/*
 * Lets the user move an amount from their stored balance to the current chat partner after a
 * payment password check. The button click checks that both fields parse as numbers and that the
 * amount does not exceed mConfig's balance. It then calls yanzhengvolleys, which posts the
 * password to checkPayPassword.action and, only on the exact success text, calls zhuanzhang to
 * post the amount to convertMoneyZx.action. Both requests share one Volley queue created in
 * onCreate and stopped in onDestroy. A successful transfer ends with a broadcast and finish().
 */
package com.alvonia.chatui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alvonia.chatui.R;
import com.alvonia.chatui.webserver.AsyncWebservice;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Fahongbao extends BaseActivity{
    RequestQueue quest;
    EditText jiner,zhimima;
    ImageView myblack;
    Button yse;
    /**
     * Shared by both POST requests, so a network or HTTP failure from either call shows the same
     * failed-to-get-data toast and leaves the screen open.
     */
    Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.redpackagepopwindowzhuanzhang);
        quest=Volley.newRequestQueue(getApplicationContext());
        jiner=(EditText)findViewById(R.id.red_pop_ed1zhuan);
        zhimima=(EditText)findViewById(R.id.red_pop_ed2zhuan);
        myblack=(ImageView)findViewById(R.id.my_redivzhuang);
        yse=(Button)findViewById(R.id.red_pop_bt1zhuan);
        jiner.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        zhimima.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The button is re-evaluated only when this second field changes, and only the first
            // field being non-empty decides it; typing in the first field alone never toggles it.
            @Override
            public void afterTextChanged(Editable s) {
                if(!jiner.getText().toString().equals("")){
                    yse.setEnabled(true);
                    yse.setBackgroundResource(R.color.red);
                }else {
                    yse.setEnabled(false);
                }
            }
        });
        myblack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android
                        .R.anim.slide_out_right);
            }
        });
        yse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed here, and these trimmed strings are what get sent to the
                // server.
                String jin=jiner.getText().toString().trim();
                String zhimimas=zhimima.getText().toString().trim();
                String money=mConfig.getMoney();
                try {
                Double jinValue=Double.valueOf(jin);
                // The parsed value is discarded; the call only forces a NumberFormatException, and
                // so the input-error toast, when the password field is empty or not numeric.
                Double.valueOf(zhimimas);
                Double moneyValue=Double.valueOf(money);
                // Equal amounts pass: with a stored balance of "50", an amount of 50 goes on to
                // the password check, while 50.01 shows the insufficient-amount toast.
                if(jinValue>moneyValue){
                    Toast.makeText(getApplicationContext(),"金额不足",Toast.LENGTH_SHORT).show();
                }else {
                    yanzhengvolleys(zhimimas,jin);
                }
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(),"输入有误",Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
    /**
     * Checks the payment password zhifu with the server and chains the transfer of jiners from
     * inside the response, so the transfer request is queued only after a successful check.
     */
    public void yanzhengvolleys(final String zhifu, final String jiners){
        String urls=AsyncWebservice.BASE_URL+"checkPayPassword.action?";
        StringRequest strque=new StringRequest(Request.Method.POST,urls, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jso=new JSONObject(response);
                    JSONObject json=jso.getJSONObject("jsonDataBean");
                    String j=json.getString("result");
                    Log.d("info",j);
                    // Success is recognised only by this exact result text; any other string,
                    // including a different server error, opens the dialog offering to set a
                    // payment password.
                    if (j.equals("支付密码正确!")){
                        zhuanzhang(jiners);

                    }else {
                        AlertDialog.Builder alerts=new AlertDialog.Builder(Fahongbao.this);
                        alerts.setTitle("请选择");
                        alerts.setMessage("是否前去设置支付密码");
                        // The button labelled confirm is the one that opens Xiugaimima; the one
                        // labelled cancel does nothing beyond closing the dialog.
                        alerts.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent ints = new Intent(Fahongbao.this,Xiugaimima.class);
                                startActivity(ints);
                                overridePendingTransition(android.R.anim.slide_in_left, android
                                        .R.anim.slide_out_right);
                            }
                        });
                        alerts.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog ab=alerts.create();
                        ab.show();

                    }
                }catch (Exception e){
                    // Malformed JSON or a missing jsonDataBean or result key ends here and is
                    // reported with the same toast as a network error.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, mErrorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> hash=new HashMap<String,String>();
                hash.put("usercfg.userid", mConfig.getUser().getUserid());
                hash.put("usercfg.password", mConfig.getUser().getPassword());
                hash.put("usercfg.payPassword", zhifu);
                return hash;
            }
        };
        strque.setTag("ddd");
        quest.add(strque);

    }
    /**
     * Posts the amount jinernei for the chat partner in ChatActivity.toChatUsername. A code other
     * than 1 shows the server's result text and keeps the screen open. Code 1 broadcasts action
     * "text" with the amount under "moneyjin" and then closes the screen. The balance stored in
     * mConfig is not changed by this method.
     */
    public void zhuanzhang(final String jinernei){
        String url=AsyncWebservice.BASE_URL+"convertMoneyZx.action?";
        StringRequest strre=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jso=new JSONObject(response);
                    JSONObject json=jso.getJSONObject("jsonDataBean");
                    // The value is unused, but a reply without a result key throws here and skips
                    // the rest silently.
                    json.getString("result");
                    if (json.getInt("code") != 1) {
                        Toast.makeText(getApplicationContext(), json.getString("result"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent inten=new Intent();
                    inten.setAction("text");
                    inten.putExtra("moneyjin",jinernei);
                    sendBroadcast(inten);
                    Fahongbao.this.finish();
                    overridePendingTransition(android.R.anim.slide_in_left, android
                            .R.anim.slide_out_right);
                }catch (Exception e){
                    // Parse failures here are only logged; the user gets no message and the screen
                    // stays open.
                    e.printStackTrace();
                }
            }
        }, mErrorListener){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> hash=new HashMap<String,String>();
                hash.put("usercfg.userid",mConfig.getUser().getUserid());
                hash.put("moneyInfoTbl.moneyNum",jinernei);
                hash.put("usercfg.username",ChatActivity.toChatUsername);
                return hash;
            }
        };
        strre.setTag("eeee");
        quest.add(strre);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's cache and network dispatchers when the screen goes away.
        quest.stop();
    }
}
