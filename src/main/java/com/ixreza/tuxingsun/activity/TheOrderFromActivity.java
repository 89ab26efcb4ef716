/*
 * Shows one order's details and its QR code for the order id passed in the launching intent.
 * onCreate reads order_id and order_type, wires the views, then sends two asynchronous requests:
 * one for the order detail and history, one for a string that is rendered into a QR bitmap. The
 * two callbacks share the fields detail and qrcode. The refund action in the title bar becomes
 * visible only when both have arrived and the remaining ticket count is neither empty nor "0".
 * When the network check fails, a retry image appears that sends both requests again.
 */
package com.ixreza.tuxingsun.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iss.utils.LogUtil;
import com.ixreza.tuxingsun.R;
import com.ixreza.tuxingsun.api.bean.OrderDetails;
import com.ixreza.tuxingsun.api.bean.QrCodeBean;
import com.ixreza.tuxingsun.interfaces.Constans;
import com.ixreza.tuxingsun.interfaces.IAsyncHttpListenet;
import com.ixreza.tuxingsun.net.AsynHtpClientHelp;
import com.ixreza.tuxingsun.net.NetUrl;
import com.ixreza.tuxingsun.net.NetUtil;
import com.ixreza.tuxingsun.shared.SharedPreferencesHelper;
import com.ixreza.tuxingsun.util.PublicParams;
import com.ixreza.tuxingsun.util.Qrcode;
import com.ixreza.tuxingsun.util.Utils;
import com.ixreza.tuxingsun.view.SelectPicPopupActivity;

import java.util.HashMap;
import java.util.Map;

public class TheOrderFromActivity extends Activity implements Constans {

    private static final long serialVersionUID = 2085611950555519636L;

    ListView listView;
    TextView from_station_name, ticketcode, to_station_name, nohaveroder,
            prices, total_count, remaining_votes, text_failuretime;
    TextView text_Operating, rTextView;

    /**
     * 二维码
     */
    ImageView qrcode_image;
    /**
     * Null until a QR response carries a nonempty string. Afterwards it is both the image shown in
     * the enlarged dialog and the sign, read by the detail callback, that the QR response has
     * arrived.
     */
    Bitmap qrcode;
    /**
     * Assigned from the detail response and read by the adapter below. getCount dereferences it,
     * so the adapter is only attached when the response's history is non-null.
     */
    OrderDetails.Data.Detail.HistoryBean[] HistoryBeans;// 订单历史
    /**
     * 网络加载的进度条
     */
    private ProgressBar mProgressBar;
    private ImageView ImgAgain, mLeftView;
    Intent intent;
    String order_id, order_type;
    private Activity activity;

    /**
     * Null until a detail response comes back with code "1". The refund click reads
     * remaining_votes and prices from it.
     */
    OrderDetails.Data.Detail detail;// 获得订单细节

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.the_order_form);
        intent = getIntent();
        order_id = intent.getStringExtra("order_id");
        order_type = intent.getStringExtra("order_type");
        // 根据订单类型显示或隐藏起止站
        if ("0".equals(order_type)) {
            findViewById(R.id.startend).setVisibility(View.GONE);
        } else if ("1".equals(order_type)) {
            findViewById(R.id.startend).setVisibility(View.VISIBLE);
        }
        // setTitle assigns rTextView and InitView assigns mProgressBar and ImgAgain. StartNetWork
        // touches all three, so both setup calls must run before the first request.
        setTitle();
        setView();
        InitView();
        StartNetWork(1);
        // Refund visibility is decided by whichever of the detail and QR responses arrives last.
        StartNetWork(2);
    }

    public void setView() {

        findViewById(R.id.share).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TheOrderFromActivity.this,
                                SelectPicPopupActivity.class);
                        startActivity(intent);
                    }
                });

        // Tapping the small QR image opens it enlarged in a dialog. If the QR response has not
        // arrived yet, qrcode is still null and the dialog image is empty.
        findViewById(R.id.qrcode_image).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 创建dialog
                        AlertDialog.Builder dialog = new AlertDialog.Builder(
                                TheOrderFromActivity.this);
                        // 创建并显示
                        final AlertDialog dialogs = dialog.show();
                        // 为dialog指定xml布局文件
                        View view = activity.getLayoutInflater().inflate(
                                R.layout.dialog_qrcode, null);
                        ImageView imageView = (ImageView) view
                                .findViewById(R.id.dialog_imageview_qrcode);
                        imageView
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialogs.dismiss();
                                    }
                                });
                        imageView.setImageBitmap(qrcode);
                        // 通过dialog显示xml布局
                        dialogs.getWindow().setContentView(view);

                    }
                });

    }

    /**
     * 设置标题
     */
    public void setTitle() {

        ImageView mLeftView = (ImageView) findViewById(R.id.title_bar_left_iv);
        mLeftView.setVisibility(View.VISIBLE);
        mLeftView.setImageResource(R.drawable.iamge_left);
        ((TextView) findViewById(R.id.title_bar_title)).setText("订单详情");
        mLeftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back finishes this screen and starts MainNewActivity with TAG "order" instead of
                // relying on the back stack.
                activity.finish();
                Intent intent = new Intent(activity, MainNewActivity.class);
                intent.putExtra("TAG", "order");// 订单所在
                startActivity(intent);
            }
        });

        rTextView = (TextView) findViewById(R.id.title_bar_right_tv);
        rTextView.setText("退款");
        rTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are built from detail before the network check, so this click needs a
                // successful detail response. Integer.valueOf needs detail.prices to be an integer
                // string: "15" gives 15.
                Intent intents = new Intent(TheOrderFromActivity.this,
                        RefundActivity.class);
                intents.putExtra("orderid", order_id);
                intents.putExtra("tickets", detail.remaining_votes);// 剩余票数
                intents.putExtra("price", Integer.valueOf(detail.prices));// prices
                intents.putExtra("start_name", to_station_name.getText()
                        .toString());// tostation
                intents.putExtra("end_name", from_station_name.getText()
                        .toString());// fromstation
                // Offline, only a toast is shown and RefundActivity is not started.
                if (!NetUtil.checkNet(TheOrderFromActivity.this)) {
                    Utils.showToast(TheOrderFromActivity.this, "请检查网络连接");
                } else {
                    startActivity(intents);
                }
            }
        });

    }

    public void InitView() {
        mProgressBar = (ProgressBar) findViewById(R.id.fragment_oderform_progressbar_loding);
        prices = (TextView) findViewById(R.id.order_prices);
        total_count = (TextView) findViewById(R.id.total_count);
        remaining_votes = (TextView) findViewById(R.id.remaining_votes);
        from_station_name = (TextView) findViewById(R.id.from_station_name);
        to_station_name = (TextView) findViewById(R.id.to_station_name);
        qrcode_image = (ImageView) findViewById(R.id.qrcode_image);
        listView = (ListView) findViewById(R.id.history);
        nohaveroder = (TextView) findViewById(R.id.order_nohavaorder);
        ticketcode = (TextView) findViewById(R.id.order_number);
        text_failuretime = (TextView) findViewById(R.id.text_failuretime);
        text_Operating = (TextView) findViewById(R.id.text_Operating);
        ImgAgain = (ImageView) findViewById(R.id.activity_orderform_imgagain);
        ImgAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry requests both the detail (1) and the QR code (2), as onCreate does.
                StartNetWork(1);
                StartNetWork(2);
            }
        });

    }

    /**
     * @param netnum 1.获取详情 2.获取二维码
     */
    public void StartNetWork(final int netnum) {
        // Offline path: no request is sent. The retry image is shown and the spinner hidden, so
        // the user can trigger both requests again.
        if (!NetUtil.checkNet(this)) {
            Utils.showToast(this, R.string.networkerrocode);
            ImgAgain.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // Both requests send the same two fields, serialized by Gson into a JSON string body,
            // for example {"userid":"…","order_id":"…"}.
            params.put("userid", PublicParams.userdata.userid);
            params.put("order_id", order_id);
            String mUrl = null;
            String address = SharedPreferencesHelper.GetCityAddress(activity);
            LogUtil.d("wh","address="+address);
            // netnum 1 and 2 select the endpoint. Both are appended to the city base address read
            // from shared preferences.
            if (netnum == 1) {
                mUrl = address + NetUrl.ORDERDETAIL;// 详情
            }
            if (netnum == 2) {
                mUrl = address + NetUrl.GENERATIONQRCODE;// 获得二维码
            }
            AsynHtpClientHelp.getInstance().getDate(this, mUrl,
                    new Gson().toJson(params), new IAsyncHttpListenet() {
                        @Override
                        public void onGetDateFinshClick(String value) {
                            try {
                                // Spinner and retry image are hidden as soon as any response
                                // arrives, before parsing, so they stay hidden even if parsing
                                // fails.
                                mProgressBar.setVisibility(View.GONE);
                                ImgAgain.setVisibility(View.GONE);
                                if (netnum == 1) {
                                    LogUtil.d("wh", "netnum=1");
                                    LogUtil.d("wh","进入订单详情");
                                    OrderDetails orderdetails = new Gson()
                                            .fromJson(value, OrderDetails.class);
                                    LogUtil.d("orderResult=",
                                            "" + orderdetails);
                                    LogUtil.d("orderResult.getResult()=",
                                            "" + (orderdetails == null ? null : orderdetails.result));
                                    // Result code "1" means success; any other code shows the
                                    // server's message. A response whose result is null throws
                                    // here and ends in the catch block's generic toast.
                                    if (orderdetails != null
                                            && "1".equals(orderdetails.result.code)) {
                                        detail = orderdetails.data.detail;
                                        LogUtil.d("detail=", "" + detail);
                                        ticketcode
                                                .setText(detail.qrcode);
                                        text_failuretime
                                                .setText(detail.orderExpTime);
                                        text_Operating
                                                .setText(detail.Unitname);
                                        // Price is shown as the raw value plus ".0": "15" becomes
                                        // "¥15.0".
                                        prices.setText("¥" + detail.prices
                                                + ".0");
                                        total_count
                                                .setText(detail.total_count
                                                        + "张");
                                        remaining_votes
                                                .setText(detail.remaining_votes
                                                        + "张");
                                        from_station_name
                                                .setText(detail.from_station_name);
                                        to_station_name
                                                .setText(detail.to_station_name);
                                        // 获得订单历史
                                        HistoryBeans = orderdetails.data.history;
                                        LogUtil.d(
                                                "HistoryBeans=",
                                                ""
                                                        + HistoryBeans);
                                        // A null history shows the "no orders" text. An empty
                                        // array instead shows the list with zero rows.
                                        if (orderdetails.data.history == null) {
                                            nohaveroder
                                                    .setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.GONE);
                                        } else {
                                            listView.setVisibility(View.VISIBLE);
                                            nohaveroder
                                                    .setVisibility(View.GONE);
                                            listView.setAdapter(getAdapter());
                                        }
                                        // The QR response may have come first, when detail was still null.
                                        if (qrcode != null && !TextUtils.isEmpty(detail.remaining_votes) && !"0".equals(detail.remaining_votes)) {
                                            rTextView.setVisibility(View.VISIBLE);
                                        }

                                    } else {
                                        Utils.showToast(
                                                TheOrderFromActivity.this.activity,
                                                orderdetails == null ? "获取数据失败" : orderdetails.result.message);
                                    }
                                } else if (netnum == 2) {
                                    LogUtil.d("wh", "netnum=2");
                                    LogUtil.d("wh","获取二维码");
                                    QrCodeBean bean = new Gson().fromJson(
                                            value, QrCodeBean.class);
                                    LogUtil.d("wh","值等于="+value);
                                    LogUtil.d("wh","str="+(bean == null || bean.data == null ? null : bean.data.stringEncryption));
                                    // Only a nonempty stringEncryption counts as success. It is
                                    // passed unchanged to Qrcode.Create2DCode to build the bitmap.
                                    if (bean != null && bean.data != null
                                            && !TextUtils.isEmpty(bean.data.stringEncryption)) {
                                        qrcode = Qrcode.Create2DCode(bean
                                                .data.stringEncryption);
                                        // Hides the loading indicator that sits over the QR area.
                                        findViewById(R.id.qrcode_lodin)
                                                .setVisibility(View.GONE);
                                        qrcode_image
                                                .setImageBitmap(qrcode);
                                        // If the detail response has not arrived yet, the action
                                        // is hidden here. The detail callback then shows it later
                                        // when the count allows.
                                        if (detail != null && !TextUtils.isEmpty(detail.remaining_votes) && !"0".equals(detail.remaining_votes)){
                                            rTextView
                                            .setVisibility(View.VISIBLE);
                                        }
                                        else{
                                            rTextView
                                            .setVisibility(View.GONE);
                                        }
                                    } else {
                                        Utils.showToast(TheOrderFromActivity.this, "获取数据失败");
                                    }

                                }
                            } catch (Exception e) {
                                e.getMessage();
                                e.printStackTrace();
                                Utils.showToast(TheOrderFromActivity.this, "获取数据失败");
                            }
                        }
                    });
        }
    }

    /**
     * 填充历史订单
     */
    public BaseAdapter getAdapter() {
        // Each getView inflates a new row and ignores convertView. getItem returns null, so rows
        // are addressed only by position into HistoryBeans.
        return new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(TheOrderFromActivity.this,
                        R.layout.the_order_form_item, null);
                OrderDetails.Data.Detail.HistoryBean bean = HistoryBeans[position];
                TextView create_time = (TextView) view
                        .findViewById(R.id.create_time);
                TextView text_state = (TextView) view
                        .findViewById(R.id.text_state);
                TextView operate_type = (TextView) view
                        .findViewById(R.id.textView_chupiao);
                TextView count = (TextView) view.findViewById(R.id.textView_count);
                TextView text_qrcode = (TextView) view
                        .findViewById(R.id.textView_qrcode);
                create_time.setText(bean.create_time_str);
                // 购票订单状态
                text_state.setText(getOrderType(bean.operate_type));
                count.setText(bean.count + "张");
                // Refunded rows ("3") show " -" instead of the QR code and lock status.
                if (getOrderType(bean.operate_type).equals("已退票:")) {
                    text_qrcode.setText(" -");
                    operate_type.setText(" -");
                } else {
                    text_qrcode.setText(bean.qrcode);
                    operate_type.setText(bean.lock_status);
                }

                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                // HistoryBeans is non-null here because the adapter is set only after the null
                // check in the detail callback.
                return HistoryBeans.length;
            }
        };
    }

    /**
     * 订单状态
     *
     * @param operateType
     */
    public String getOrderType(String operateType) {
        // Maps "1", "2" and "3" to status labels. Any other value, including null, gives "",
        // because equals is called on the constant.
        return "1".equals(operateType) ? "购票:" : "2".equals(operateType) ? "已兑票:"
                : "3".equals(operateType) ? "已退票:" : "";
    }

}
