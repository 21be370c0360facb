/*
 * Loads a dashboard's component layout from the database. initPanel starts a fresh list, then
 * initComponents opens one DBAccess shared by both queries. popDbdId first maps the report
 * resource id to a dashboard id taken from res_path. A join of the link table and the component
 * table then yields one DbdComponent per row. Report parameters are not loaded here, so these
 * components keep null parameters.
 */
package com.fendavik.flashprint.dashboard.model;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class DbdPanel {

	/**
	 * Stays null until initPanel runs with a non-empty resId.
	 */
	private List<DbdComponent> dbdComps=null;

	public DbdPanel() {

	}

	public void initPanel(String resId) {
		// A null or empty resId returns early, leaving dbdComps as it was (null on a new panel).
		if (resId == null || "".equals(resId))
			return;

		//初始化组件容器
		this.dbdComps = new ArrayList<DbdComponent>();

		//初始化组件
		this.initComponents(resId);

	}

	private void initComponents(String resId) {
		String sql=null;
		DBAccess dba=null;
		ResultSet rs=null;
		try {
			dba=new DBAccess();
			//根据res_id(报表id)得到dbd_id(仪表盘id)
			String dbdId=popDbdId(resId,dba);
			
			sql="select t_component.component_id,title, compx,compy,compw,comph,report_file "
				+" from rt_dbd_component,t_component where dbd_id='"
				+dbdId.replace("'", "''")
				+"' and rt_dbd_component.component_id=t_component.component_id";
			
			// When popDbdId finds no id, it returns "", so the query matches dbd_id='' rather than
			// failing.
			rs=dba.executeQuery(sql);
			while(rs.next()){
				DbdComponent c=new DbdComponent();
				c.setCompId(rs.getInt(1));
				c.setCompTitle(rs.getString(2));
				c.setCompX(rs.getInt(3));
				c.setCompY(rs.getInt(4));
				c.setCompWidth(rs.getInt(5));
				c.setCompHeight(rs.getInt(6));
				c.setReportPath(rs.getString(7));
				this.dbdComps.add(c);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}finally{
			if(dba!=null)dba.close();
		}
		
	}

	/**
	 * 根据resId（仪表盘报表在报表中心中的id）得到dbdId（仪表盘id）
	 * @param resId
	 * @param dba
	 * @return
	 * @throws Exception
	 */
	private String popDbdId(String resId,DBAccess dba)throws Exception{
		String rlt="";
		//单引号转义,防止SQL注入
		String safeResId = resId == null ? null : resId.replace("'", "''");
		String sql="select res_path from t_res where res_id='"+safeResId+"'";
		ResultSet rs=null;
		
		rs=dba.executeQuery(sql);
		if(rs.next()){
			String s=rs.getString(1);
			//截取dbdid=与其后的&之间的值,没有&时取到末尾,没有dbdid=时为空
			int start=s.indexOf("dbdid=")+6;
			int end=s.indexOf("&", start);
			if(end<0)end=s.length();
			if(start>=6)rlt=s.substring(start,end);
		}
		return rlt;	
	}
	
	public List<DbdComponent> getDbdComps() {
		return dbdComps;
	}

	public void setDbdComps(List<DbdComponent> dbdComps) {
		this.dbdComps = dbdComps;
	}

}
