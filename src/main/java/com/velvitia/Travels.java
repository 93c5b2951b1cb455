/*
 * Holds an immutable record for one listed item (title, pakage, description, app_amount, image
 * details and guid) and a static list of such records that starts empty.
 */
package com.velvitia;

import java.util.ArrayList;
import java.util.List;

public class Travels
{

    public static final class Data
    {
        public final String title;
        public final String pakage;
        public final String description;
        public final int app_amount;
        public final String imgurl;
        public final String guid;
        public final String imageFilename;


        /**
         * Arguments come in the order guid, imageFilename, title, pakage, desc, app_amount,
         * imgurl, which is not the order the fields are declared in.
         */
        public Data(String guid,String imageFilename,String title,String pakage, String desc,int app_amount,String imgurl)
        {
            this.guid = guid;
            this.imageFilename = imageFilename;
            this.title = title;
            this.pakage = pakage;
            this.description = desc;
            this.imgurl = imgurl;
            this.app_amount = app_amount;

        }
    }

    public static List<Data> IMG_DESCRIPTIONS = new ArrayList<>();
}
