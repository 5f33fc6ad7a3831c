// Stand-in for the Baidu map, location and navigation SDK, written from the app's calls; not the vendor's code.
package com.baidu.navisdk.comapi.routeplan;

import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;

import java.util.List;

/** Plans a route from the first node to the last and reports it to the result observer. */
public class BNRoutePlaner {
	private static final BNRoutePlaner instance = new BNRoutePlaner();
	private RoutePlanObserver observer;
	private IRouteResultObserver resultObserver;
	private int calcMode;

	public static BNRoutePlaner getInstance() {
		return instance;
	}

	public void setObserver(RoutePlanObserver observer) {
		this.observer = observer;
	}

	public void setCalcMode(int calcMode) {
		this.calcMode = calcMode;
	}

	public int getCalcMode() {
		return calcMode;
	}

	public void setRouteResultObserver(IRouteResultObserver resultObserver) {
		this.resultObserver = resultObserver;
	}

	public boolean setPointsToCalcRoute(List<RoutePlanNode> nodes, int mode) {
		if (nodes == null || nodes.size() < 2) {
			return false;
		}
		IRouteResultObserver o = resultObserver;
		if (o != null) {
			o.onRoutePlanStart();
		}
		NaviDataEngine.getInstance().putModel("RoutePlanModel",
				new RoutePlanModel(nodes.get(0), nodes.get(nodes.size() - 1)));
		if (o != null) {
			o.onRoutePlanSuccess();
		}
		return true;
	}
}
