/*
 * A DesktopModel whose constructor presets the dll name, icon url and menu name, so a new instance
 * is ready without extra setter calls.
 */
package com.welnodor.entities;

public class QianDaoDeskModel extends DesktopModel {

    private static final long serialVersionUID = -716523378076229586L;
    public static final String qiandao_dll = "com.welnodor.lerp.loc.qiandao";//签到

    public QianDaoDeskModel() {
        setDllname(qiandao_dll);
        setUrl("http://erp-server.example:9999/Images/Menus/12.png");
        setMenuname("签到");
    }
}
