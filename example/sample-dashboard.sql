-- The sample dashboard: resource 1 is dashboard 100 of two components.
INSERT INTO t_res VALUES ('1', 10, '/mis2/dbd/view.jsp?dbdid=100&mode=print');
INSERT INTO t_res VALUES ('2', 1, '/reports/sales.xml');
INSERT INTO t_component VALUES (1, 'Greeting', 'reportFiles/greeting.xml');
INSERT INTO t_component VALUES (2, 'Sales', 'reportFiles/sales-summary.xml');
INSERT INTO rt_dbd_component VALUES ('100', 1, 10, 10, 300, 100);
INSERT INTO rt_dbd_component VALUES ('100', 2, 330, 10, 320, 160);
