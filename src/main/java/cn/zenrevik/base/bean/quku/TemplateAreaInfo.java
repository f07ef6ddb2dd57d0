/*
 * Template area list, built with "qz_list", carrying an area id and type; serialize writes the
 * name and area id as "title:<name>|id:<id>|" and the String constructor reads that form back.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.log2.AppLogger;

public class TemplateAreaInfo extends BaseQukuItemList {
    private long areaId;
    private String areaType;

    public TemplateAreaInfo() {
        super("qz_list");
    }

    // Parses the "title:<name>|id:<id>|" form produced by serialize().
    public TemplateAreaInfo(String area) {
        if (area != null) {
            // Each "|" piece must split on ":" into exactly two parts, so a piece like "title:a:b"
            // is skipped, while "title:Hot|id:42|" gives name "Hot" and id 42.
            for (String tmp : area.split("\\|")) {
                String[] format = tmp.split(":");
                if (format.length == 2) {
                    if (format[0].equals("title")) {
                        setName(format[1]);
                    } else if (format[0].equals("id")) {
                        // A non-numeric id makes new Long throw NumberFormatException out of the
                        // constructor.
                        setAreaId(new Long(format[1]).longValue());
                        setId(new Long(format[1]).longValue());
                        setId(format[1]);
                    }
                }
            }
        }
    }

    public long getAreaId() {
        return this.areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public String serialize() {
        StringBuilder builder = new StringBuilder();
        builder.append("title:").append(getName()).append("|").append("id:").append(getAreaId()).append("|");
        AppLogger.logFatal("show", "gen String " + builder.toString());
        return builder.toString();
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }
}
