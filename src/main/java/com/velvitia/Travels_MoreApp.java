/*
 * Holds an immutable title, description, pakage and image URL record, with a static list of them
 * that starts empty.
 */
package com.velvitia;

import java.util.ArrayList;
import java.util.List;

public class Travels_MoreApp
{

    public static final class Data
    {
        public final String title;
        public final String description;
        public final String imgurl;
        public final String pakage;

        /**
         * Takes title, desc, pakage, imgurl in that order, so pakage comes before imgurl.
         */
        public Data(String title,String desc, String pakage,String imgurl)
        {

            this.title = title;
            this.description = desc;
            this.imgurl = imgurl;
            this.pakage = pakage;

        }
    }

    public static List<Data> IMG_DESCRIPTIONS = new ArrayList<>();
}
