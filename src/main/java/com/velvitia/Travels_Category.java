/*
 * Holds an immutable name and image record and a static, process-wide list of them that starts
 * empty.
 */
package com.velvitia;

import java.util.ArrayList;
import java.util.List;

public class Travels_Category
{

    public static final class Data
    {
        public final String name;
        public final String imgurl;
        public final String imgname;

        /**
         * Takes imgname before imgurl.
         */
        public Data(String name,String imgname,String imgurl)
        {

            this.name = name;
            this.imgname = imgname;
            this.imgurl = imgurl;

        }
    }

    public static List<Data> IMG_DESCRIPTIONS = new ArrayList<>();
}
