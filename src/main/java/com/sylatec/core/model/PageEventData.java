/*
 * Holds the fields of one page event as a mutable bean, plus an extension map for extra key-value
 * data. showData formats all of them into a single string.
 */
package com.sylatec.core.model;

import java.util.Iterator;
import java.util.Map;

public class PageEventData {
    private String eventId;
    /**
     * 页面名称
     */
    private String pageName;
    private String objId;
    /**
     * 页面对象名称
     */
    private String objName;
    private String tp;
    private String rm;
    private String ot;
    /**
     * 扩展字段
     */
    private Map<String, Object> ext;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getTp() {
        return tp;
    }

    public void setTp(String tp) {
        this.tp = tp;
    }

    public String getRm() {
        return rm;
    }

    public void setRm(String rm) {
        this.rm = rm;
    }

    public String getOt() {
        return ot;
    }

    public void setOt(String ot) {
        this.ot = ot;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }


    /**
     * Builds the string in one pass: the fixed fields come first, each inside quotes even when
     * null, which prints as 'null', and then the ext entries after 'ext='.
     */
    public String showData() {
        StringBuffer sb = new StringBuffer("PageEventData{eventId='" + eventId + "', pageName='" + pageName + "', objId='" + objId + "', objName='" + objName + "', tp='" + tp + "', rm='" + rm + "', ot='" + ot + "', ext=");
        // A null ext map adds nothing after 'ext='.
        if (ext != null) {
            Iterator<Map.Entry<String, Object>> iterator = ext.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                Object key = next.getKey();
                Object value = next.getValue();
                // Entries with a null key or a null value are skipped. The rest are appended as
                // key, space, value in the map's iteration order, with no separator between
                // entries, so {a=1, b=2} could become 'a 1b 2'.
                if (key != null && value!=null) {
                    sb.append(key).append(" ").append(value.toString());
                }
            }
        }
        return sb.toString();
    }
}
