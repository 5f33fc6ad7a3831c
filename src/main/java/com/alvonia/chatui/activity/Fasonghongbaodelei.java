/*
 * Sends an amount from the user's stored balance to the current chat partner after a payment
 * password check, then lowers the local balance. The send button's click validates both fields and
 * compares the amount with mConfig's balance. It then calls yanzhengvolley, which posts the
 * password to checkPayPassword.action and, only on the exact success text, calls sendmoney to post
 * the amount to sendMoney.action. A successful reply subtracts the amount from mConfig's balance,
 * broadcasts the amount with the server's result and finishes the activity. One Volley queue,
 * created in onCreate and stopped in onDestroy, carries both requests.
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

public class Fasonghongbaodelei extends BaseActivity {
    RequestQueue queset;
    Button sendbut;
    EditText sended,zhimia;
    ImageView backsend;
    /**
     * Used by both requests: any network or HTTP error shows one generic failure toast and the
     * screen stays open.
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
        setContentView(R.layout.redpackagepopwindow);
        queset=Volley.newRequestQueue(getApplicationContext());
        sendbut=(Button)findViewById(R.id.red_pop_bt1);
        sended=(EditText)findViewById(R.id.red_pop_ed1);
        backsend=(ImageView)findViewById(R.id.my_rediv);
        zhimia=(EditText)findViewById(R.id.red_pop_ed2);
        sended.addTextChangedListener(new TextWatcher() {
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
        zhimia.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs only when the password field changes, yet only checks whether the amount field
            // is non-empty, so the button's state follows the amount as seen at the last password
            // edit.
            @Override
            public void afterTextChanged(Editable s) {
                if(!sended.getText().toString().equals("")){
                    sendbut.setEnabled(true);
                    sendbut.setBackgroundResource(R.color.red);
                }else {
                    sendbut.setEnabled(false);
                }
            }
        });
        sendbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance is parsed first, then the amount, then the password. Any of them
                // that Double.valueOf cannot read, including an empty field, lands on the
                // input-error toast.
                try {
                String shu=mConfig.getMoney();
                Double moneyValue=Double.valueOf(shu);
                // The text is not trimmed. Double.valueOf ignores surrounding whitespace, so " 5"
                // passes the check but is posted exactly as typed.
                String nei=sended.getText().toString();
                Double jinerValue=Double.valueOf(nei);
                mConfig.getUser().getUserid();
                String zhimima=zhimia.getText().toString();
                // The result is unused; this line only rejects a payment password that is not
                // numeric.
                Double.valueOf(zhimima);
                // With a stored balance of "100", an amount of 100 proceeds and 100.5 shows the
                // insufficient-amount toast.
                if(jinerValue>moneyValue){
                    Toast.makeText(getApplicationContext(),"金额不足",Toast.LENGTH_SHORT).show();
                }else {
                       yanzhengvolley(zhimima, nei);
                }
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(),"输入有误",Toast.LENGTH_SHORT).show();
                }

            }
        });
        backsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fasonghongbaodelei.this.finish();
                overridePendingTransition (android.R.anim.slide_in_left, android.R.anim
                        .slide_out_right);
            }
        });
    }
    /**
     * Posts the user id, login password and payment password zhifu. Only the exact success text
     * leads on to sendmoney with jiners, so money is never sent before the check succeeds.
     */
    public void yanzhengvolley(final String zhifu, final String jiners){
        String urls=AsyncWebservice.BASE_URL+"checkPayPassword.action?";
        StringRequest strque=new StringRequest(Request.Method.POST,urls, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jso=new JSONObject(response);
                    JSONObject json=jso.getJSONObject("jsonDataBean");
                    String j=json.getString("result");
                    Log.d("info", j);
                    // Any other result text, whether a wrong password or another server message,
                    // opens the dialog offering to set a payment password.
                    if (j.equals("支付密码正确!")){
                        sendmoney(jiners);

                    }else {
                        AlertDialog.Builder alert=new AlertDialog.Builder(Fasonghongbaodelei.this);
                        alert.setTitle("请选择");
                        alert.setMessage("是否前去设置支付密码");
                        // The confirm-labelled button opens Xiugaimima; the cancel-labelled one
                        // only closes the dialog.
                        alert.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent ints = new Intent(getApplicationContext(),Xiugaimima.class);
                                startActivity(ints);
                                overridePendingTransition(android.R.anim.slide_in_left, android
                                        .R.anim.slide_out_right);
                            }
                        });
                        alert.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog ab=alert.create();
                        ab.show();

                    }
                }catch (Exception e){
                    // Bad JSON or missing keys show the same failure toast as a network error.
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
        queset.add(strque);

    }
    /**
     * Posts the amount jiner for the chat partner in ChatActivity.toChatUsername. The reply's
     * result text is logged. When code is 1, that text is forwarded as "redid"; any other code
     * shows it as a toast and keeps the screen open.
     */
    public void sendmoney(final String jiner){
        String url=AsyncWebservice.BASE_URL+"sendMoney.action?";
            StringRequest strinre=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jso=new JSONObject(response);
                        JSONObject json=jso.getJSONObject("jsonDataBean");
                        String j=json.getString("result");
                        Log.d("info",j+"返回的红包的id");
                        if (json.getInt("code") != 1) {
                            Toast.makeText(getApplicationContext(), j, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The balance is updated locally. A stored "100" minus jiner "30" gives
                        // 70.0, which is saved back as "70.0", so the next click compares against
                        // the reduced balance.
                        Double end= Double.valueOf(mConfig.getMoney())-Double.valueOf(jiner);
                        String mon=String.valueOf(end);
                        mConfig.setMoney(mon);

                        // Receivers for action "image" get the amount under "money" and the
                        // server's result string under "redid". The broadcast is sent before
                        // finish() closes the screen.
                        Intent intent=new Intent();
                        intent.setAction("image");
                        Bundle bun=new Bundle();
                        bun.putString("money",jiner);
                        bun.putString("redid",j);
                        intent.putExtras(bun);
                        sendBroadcast(intent);
                        Fasonghongbaodelei.this.finish();
                        overridePendingTransition(android.R.anim.slide_in_left, android
                                .R.anim.slide_out_right);
                    }catch (Exception e){
                        // Failures in parsing or in the local update are only logged, with no
                        // toast.
                        e.printStackTrace();
                    }
                }
            }, mErrorListener){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> hash=new HashMap<String,String>();
                    hash.put("usercfg.userid",mConfig.getUser().getUserid());
                    hash.put("moneyInfoTbl.moneyNum",jiner);
                    hash.put("usercfg.username",ChatActivity.toChatUsername);
                    return hash;
                }
            };
            strinre.setTag("aaa");
        queset.add(strinre);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the activity is destroyed.
        queset.stop();
    }
}
