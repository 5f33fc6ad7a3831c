/*
 * Shows a navigation map centred on a destination passed in the intent, takes one location fix for
 * the device, plans a route from that fix to the destination, and opens BNavigatorActivity with
 * the planned route. onResume builds the map view and starts a LocationClient, and
 * MyLocatonListener stores the first fix in mLocation and stops the client. The button's first tap
 * calls startCalcRoute, which needs mLocation. onRoutePlanSuccess then stores mRoutePlanModel, so
 * the next tap calls startNavi. onPause clears the route observer, stops location and removes the
 * map view.
 */
package com.alvonia.chatui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.alvonia.chatui.R;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanDemo extends BaseActivity {
	private MyLocatonListener mLocatonListener;
	private LocationClient mLocationClient;
	private BDLocation mLocation;
	private Double latitude;
	private Double longtitude;
	private String address;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_routeplan);
		// Missing extras default to 0.0, so both the map centre and the route end fall back to
		// coordinate (0, 0).
		latitude = getIntent().getDoubleExtra("latitude", 0.0);
		longtitude = getIntent().getDoubleExtra("longitude", 0.0);
		address = getIntent().getStringExtra("address");
		findViewById(R.id.online_calc_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mRoutePlanModel stays null until onRoutePlanSuccess fills it, so route planning
				// and navigation need two separate taps.
				if (mRoutePlanModel == null) {
					startCalcRoute(1);
				} else {
					PreferenceHelper.getInstance(getApplicationContext()).putBoolean(
							"track_locate_guide", false);
					startNavi(true);
				}
			}
		});

	}

	private RoutePlanModel mRoutePlanModel = null;

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 暂停地图的一些状态
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Clears the observer that startCalcRoute installs, so a result arriving while paused does
		// not update mRoutePlanModel.
		BNRoutePlaner.getInstance().setRouteResultObserver(null);
		mLocationClient.stop();
		((ViewGroup) findViewById(R.id.mapview_layout)).removeAllViews();
		BNMapController.getInstance().onPause();
	}

	/**
	 * 重新创建并添加地图
	 */
	public void onResume() {
		super.onResume();
		initMapView();
		((ViewGroup) findViewById(R.id.mapview_layout)).addView(mMapView);
		BNMapController.getInstance().onResume();
	}

	private MapGLSurfaceView mMapView = null;

	private void initMapView() {
		// Below ICE_CREAM_SANDWICH, the previous native map view is destroyed before the new one
		// is created.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			BaiduNaviManager.getInstance().destroyNMapView();
		}
		mMapView = BaiduNaviManager.getInstance().createNMapView(this);
		BNMapController.getInstance().setLevel(14.0F);
		BNMapController.getInstance().setLayerMode(0);
		updateCompassPosition();
		// This runs on every resume, so each resume creates and starts a new LocationClient;
		// onPause stops it.
		initLocation();
		// Coordinates are scaled by 100000 and truncated to int, longitude first: longitude 106.55
		// gives 10655000.
		BNMapController.getInstance().locateWithAnimation((int) (longtitude * 100000),
				(int) (latitude * 100000));
	}

	private void updateCompassPosition() {
		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
		int marginRight = ScreenUtil.dip2px(this, 30);
		int marginTop = ScreenUtil.dip2px(this, 126);
		BNMapController.getInstance().resetCompassPosition(
				displayMetrics.widthPixels - marginRight, marginTop, -1);
	}

	// 开始算路
	private void startCalcRoute(int mode) {
		// The fix arrives asynchronously from MyLocatonListener, so a tap before the first fix
		// only shows a wait toast and does nothing else.
		if (mLocation == null) {
			Toast.makeText(this, "正在定位,请稍后", Toast.LENGTH_SHORT).show();
			return;
		}
		System.out.println(latitude.doubleValue() + "     "
				+ longtitude.doubleValue());

		System.out.println(mLocation.getLatitude() + "     "
				+ mLocation.getLongitude());
		// RoutePlanNode takes latitude before longitude, the reverse of locateWithAnimation; for
		// example, latitude 29.56 becomes 2956000.
		RoutePlanNode endNode = new RoutePlanNode(
				(int) (latitude.doubleValue() * 100000),
				(int) (longtitude.doubleValue() * 100000),
				4, address, address);

		RoutePlanNode startNode = new RoutePlanNode(
				(int) (mLocation.getLatitude() * 100000),
				(int) (mLocation.getLongitude() * 100000),
				4, mLocation.getAddrStr(),
				mLocation.getAddrStr());

		// The list holds the start node, then the end node; startNavi later reads them back
		// through getStartNode and getEndNode.
		List<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>(2);
		nodes.add(startNode);
		nodes.add(endNode);
		BNRoutePlaner.getInstance().setObserver(new RoutePlanObserver(this, null));
		BNRoutePlaner.getInstance().setCalcMode(2);
		BNRoutePlaner.getInstance().setRouteResultObserver(mRouteResultObserver);
		// A false return gives an immediate failure toast. Otherwise the outcome arrives later
		// through mRouteResultObserver.
		boolean ret = BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes, mode);
		if (!ret) {
			Toast.makeText(this, "规划失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 开始进行导航
	 */
	private void startNavi(boolean isReal) {
		if (mRoutePlanModel == null) {
			Toast.makeText(this, "请先算路！", Toast.LENGTH_LONG).show();
		} else {
			RoutePlanNode trustStartNode = mRoutePlanModel.getStartNode();
			RoutePlanNode trustEndNode = mRoutePlanModel.getEndNode();
			// If the model lacks either endpoint, navigation is skipped silently.
			if (trustStartNode == null || trustEndNode == null) {
				return;
			}

            /* 获取算路方式 */
			int calcmode = BNRoutePlaner.getInstance().getCalcMode();

			Bundle bundle = new Bundle();
			bundle.putInt("routeguide_view_mode", 0);
			bundle.putInt("calroute_done", 0);
			// In the bundle, x carries longitude and y carries latitude, both as the nodes' E6
			// integers.
			bundle.putInt("start_x", trustStartNode.getLongitudeE6());
			bundle.putInt("start_y", trustStartNode.getLatitudeE6());
			bundle.putInt("end_x", trustEndNode.getLongitudeE6());
			bundle.putInt("end_y", trustEndNode.getLatitudeE6());
			bundle.putString("start_name",
					mRoutePlanModel.getStartName(RoutePlanDemo.this, false));
			bundle.putString("end_name",
					mRoutePlanModel.getEndName(RoutePlanDemo.this, false));
			bundle.putInt("calcroute_mode", calcmode);

			// The click handler always passes true, so locate_mode is 1 on that path.
			if (!isReal) {
				bundle.putInt("locate_mode", 2);
			} else {
				bundle.putInt("locate_mode", 1);
			}

			Intent naviIntent = new Intent(RoutePlanDemo.this,
					BNavigatorActivity.class);
			naviIntent.putExtras(bundle);
			startActivity(naviIntent);

		}
	}

	/**
	 * 算路结果回调，成功后保存算路结果
	 */
	private IRouteResultObserver mRouteResultObserver = new IRouteResultObserver() {
		@Override
		public void onRoutePlanYawingSuccess() {
		}

		@Override
		public void onRoutePlanYawingFail() {

		}

		@Override
		public void onRoutePlanSuccess() {
			BNMapController.getInstance().setLayerMode(5);
			mRoutePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
					.getModel("RoutePlanModel");
		}

		@Override
		public void onRoutePlanFail() {

		}

		@Override
		public void onRoutePlanCanceled() {

		}

		@Override
		public void onRoutePlanStart() {
		}

	};

	private void initLocation() {
		mLocationClient = new LocationClient(this);
		mLocatonListener = new MyLocatonListener();
		mLocationClient.registerLocationListener(mLocatonListener);
		LocationClientOption option = new LocationClientOption();
		// Requesting the address lets mLocation.getAddrStr() supply the start node's names in
		// startCalcRoute.
		option.setCoorType("bd09ll");// 百度经纬度坐标系
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setScanSpan(60000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	private class MyLocatonListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// 保存定位结果并停止定位
			mLocation = location;
			// Stopping here means only the first fix after each start is kept; the next onResume
			// creates and starts a new client.
			mLocationClient.stop();
		}

	}
}
