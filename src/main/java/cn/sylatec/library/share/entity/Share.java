package cn.sylatec.library.share.entity;

/**
 * One share target of DXYShareConfig.xml and its place in the list.
 */
public class Share {
    private final String name;
    private final int sort;

    public Share(String name, int sort) {
        this.name = name;
        this.sort = sort;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }
}
