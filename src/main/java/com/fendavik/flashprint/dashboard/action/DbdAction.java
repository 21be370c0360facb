/*
 * Serves dashboard reports through three independent helpers. getDbdPanel builds a panel and loads
 * its components from the database. getPanelSize then takes the loaded layout and returns the
 * extent the components cover. isDbd opens its own DBAccess, reads the resource type, and closes
 * the connection in finally even on failure.
 */
package com.fendavik.flashprint.dashboard.action;

import com.fendavik.flashprint.dashboard.model.DbdComponent;
import com.fendavik.flashprint.dashboard.model.DbdPanel;
import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.util.List;

public class DbdAction {
	public DbdAction() {
	}

	/**
	 * 根据仪表盘报表id获取DbdPanel 对象
	 * 
	 * @param resId
	 * @return
	 */
	public DbdPanel getDbdPanel(String resId) {
		DbdPanel dpl = new DbdPanel();
		dpl.initPanel(resId);
		return dpl;
	}

	/**
	 * 计算仪表盘(panel)大小
	 * @param dpl
	 * @return
	 */
	public int[] getPanelSize(DbdPanel dpl) {
		// The size is the furthest right and bottom edge over all components, measured from 0,0.
		// For example, components (x10,y20,w100,h50) and (x200,y0,w80,h30) give {280,70}. An empty
		// list gives {0,0}.
		int[] rlt = new int[2];//返回结果,(panel)宽和(panel)高
		int tx = 0;// 保存panel宽
		int ty = 0;// 保存panel高
		List<DbdComponent> comps = dpl.getDbdComps();
		DbdComponent c = null;
		for (int i = 0; i < comps.size(); i++) {
			c = comps.get(i);
			if (tx < (c.getCompX() + c.getCompWidth())) {
				tx = c.getCompX() + c.getCompWidth();
			}
			if (ty < (c.getCompY() + c.getCompHeight())) {
				ty = c.getCompY() + c.getCompHeight();
			}			
		}
		rlt[0] = tx;
		rlt[1] = ty;
		return rlt;
	}
	
	/**
	 * 根据res_id ,判断该报表是否是仪表盘报表
	 * @param resId
	 * @return
	 */
	public boolean isDbd(String resId){
		boolean rlt=false;
		DBAccess dba=null;
		String sql=null;
		ResultSet rs=null;
		
		try {
			dba=new DBAccess();
			//单引号转义,防止SQL注入
			String safeResId = resId == null ? null : resId.replace("'", "''");
			sql="select res_type from t_res where res_id='"+safeResId+"'";
			rs=dba.executeQuery(sql);
			if(rs.next()){
				String type=rs.getString(1);
				// Only a res_type of exactly "10" returns true; a missing row or a null type
				// returns false.
				if("10".equals(type)){
					rlt=true;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			// Query failures surface as unchecked exceptions rather than a false result.
			throw new RuntimeException(e);
		}finally{
			if(dba!=null)dba.close();
		}
		
		return rlt;
	}

}
