/*
 * Holds the app's keys, labels, file suffixes, folder names, preference names and remote locations
 * as static fields. It also holds a few mutable static lists that act as process-wide shared
 * state. Some fields are final, but many String and int fields are not, so reassigning one at run
 * time changes it for every reader. The one method, getFileSize, turns a byte count into short
 * readable text.
 */
package com.bradetro.statussaver.whats.story.downloader.Customclass;

import com.bradetro.statussaver.whats.story.downloader.Models.ImageModel;
import com.bradetro.statussaver.whats.story.downloader.Models.StatusModel;
import com.bradetro.statussaver.whats.story.downloader.Models.StickerData;
import com.bradetro.statussaver.whats.story.downloader.Models.VideoModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Constants {
    public static final int APP_ID = 173;
    public static final int imageQuality = 0;
    public static final int largeImageWH = 800;

    public static final String CATEGORY_NAME = "categoryname";
    public static final String CAT_NAME = "catname";
    public static final String CATEGORY_IMAGEPATH = "cat_imagepath";
    public static final String CATEGORY_THUMB = "categorythumb";
    public static final String STICKER_THUMB = "stickerthumb";
    public static final String CREATE_IMGPATH = "createimagepath";

    public static final String CATEGORY_DOWNLOAD_URL = "http://media.example/ARM/app/StatusSaverWhatsappStatusPhoto/background_thumb.zip";
    public static final String STICKER_URL = "http://media.example/ARM/app/StatusSaverWhatsappStatusPhoto/status_sticker/";
    public static final String IS_LOCKED = "isLocked";
    /**
     * Every caller gets the same list object, so a change made in one place is seen everywhere.
     * The contents start empty on each launch and last only as long as the process.
     */
    public static ArrayList<ImageModel> mRecentImageList = new ArrayList<>();
    public static ArrayList<VideoModel> mRecentVideoList = new ArrayList<>();

    public static final String ADMOB_ADS1 = "admob_ads1";
    public static final String ADMOB_ADS2 = "admob_ads2";
    public static final String ADMOB_ADS3 = "admob_ads3";
    public static final String GOOGLE_TEST_DEVICE = "";

    /**
     * SHARE_APP is built from APP_URL once, when the class is initialized. Reassigning APP_URL
     * later leaves SHARE_APP holding the old value.
     */
    public static String APP_URL = "https://play.google.com/store/apps/details?id=com.bradetro.statussaver.whats.story.downloader";
    public static String SHARE_APP = "Download Video status and new image status with inspired quotes with using STATUS DOWNLOADER " + APP_URL;
    public static String RATEUS_PRFS_NAME = "RateusAppPrfs";
    public static String PRFS_CHECK_RATEUS = "checkrateus";

    public static String PRFS_RATEUS = "rateus";
    public static String PRFS_INSTALL_COUNT = "installCount";
    public static String PRFS_INSTALLED = "installed";

    public static String DEFAULT_CHANNEL_ID = "default_channel";
    public static String DEFAULT_CHANNEL_NAME = "Default";

    /**
     * Another process-wide list shared by every reader, starting empty like the two above.
     */
    public static ArrayList<StatusModel> mRecentStatus = new ArrayList<>();


    /////////Notification and theme///////////
    public static int THEME_CHOOSE = 0;
    public static String THEME = "theme";
    /**
     * The notification IDs 0 to 3 are distinct. An Android notification posted under one of them
     * replaces only an earlier notification with the same ID.
     */
    public static int MAIN_NOTIFICATION_ID = 0;

    public static int IMAGE_NOTIFICATION_ID = 1;
    public static int VIDEO_NOTIFICATION_ID = 2;
    public static int SAVE_NOTIFICATION_ID = 3;

    public static final String NOTIFICATION_STRING = "You will be notified when there is a new status available";
    public static final String IMAGE_NOTIFY = "new Image Status are Available";
    public static final String VIDEO_NOTIFY = "new Video Status are Available";
    public static final String ZOOM = "zoom";

    public static String MAIN_ID = "mainid";
    public static String MAIN_CHANNEL_NAME = "mainchannelname";

    public static String CHANNEL_ID = "channelid";
    public static String CHANNEL_NAME = "channelname";
    public static String CHANNEL_DESC = "YOUR_NOTIFICATION_CHANNEL_DISCRIPTION";


    public static String IMAGES = "images";
    public static String SETTING = "Setting";
    /**
     * Begins with a slash, so it joins a storage root path by plain string concatenation. The
     * folder whose name starts with a dot is hidden from ordinary listings.
     */
    public static final String WHATSAPP_PATH = "/WhatsApp/Media/.Statuses/";
    public static final String STATUSES = "Statuses";

    public static String IMG_PREFIX = "wa_img";
    public static String VDI_PREFIX = "wa_video";
    public static String QTS_PREFIX = "wa_quotes";
    /**
     * A date pattern running from year down to milliseconds. It renders as a 17-digit string with
     * no separators: 4 for the year and 2 each for month, day, hour, minute and second, plus 3 for
     * milliseconds.
     */
    public static String dateformat = "yyyyMMddHHmmssSSS";
    public static String camera = "/Camera/";
    /**
     * Each extension includes its leading dot, so it can be appended to a base name or tested with
     * endsWith directly.
     */
    public static String JPG = ".jpg";
    public static String PNG = ".png";
    public static String JPEG = ".jpeg";
    public static String MP4 = ".mp4";
    public static String THREE_GP = ".3gp";
    /**
     * The leading space lets this follow a count directly, as in 3 + SELECTED giving "3 Selected".
     */
    public static String SELECTED = " Selected";
    public static String WHATSAPP_PKG = "com.whatsapp";
    public static String IMG_POS = "imgposition";
    public static String VIDEO_POS = "videoposition";
    public static String FROM_ALL_STATUS = "FromAllStatus";

    public static String VIDEO_DOWNLOAD = "Video Download";
    public static String SHARE_ON = "Share On";
    /**
     * Wildcard MIME types that match any image subtype or any video subtype.
     */
    public static String MIME_VIDEO = "video/*";
    public static String MIME_IMAGE = "image/*";

    public static String WHATSAPP_NOT_INSTALLED = "Whatsapp app is not installed";

    public static String SHARE_IMG = "Share Image";
    public static String IMG_DOWNLOAD = "Image Download";

    public static String VIDEOPATH = "videopath";
    public static String VIDEONAME = "videoname";
    public static String STATUS_AUTO_SAVED = "Status Auto saved";

    public static String SAVE_ID = "saveid";
    public static String SAVE_NAME = "savename";
    public static String THEME_TITLE = "Theme";
    public static String THEME_POS = "theme_pos";

    /**
     * Chooses the unit by how many whole powers of 1024 fit in the size. digitGroups is the floor
     * of log base 1024 of size, computed as log10(size) / log10(1024).
     */
    public static String getFileSize(long size) {
        // Zero and negative sizes return the bare text "0" with no unit. This also keeps log10
        // away from zero or negative input.
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The pattern keeps at most two decimals and drops trailing zeros. For 1536 bytes the
        // ratio is about 1.06, so digitGroups is 1 and the result is 1536/1024 = 1.5 followed by "
        // KB". For 500 bytes the ratio is about 0.90, which gives "500 B".
        return new DecimalFormat("###0.##").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Another process-wide mutable list that any class can read or change.
     */
    public static ArrayList<StickerData> stickerArrayList = new ArrayList<>();
    public static final String DIRECTORY_NAME = "status_bg";
    /**
     * DataBinder uses DIRECTORY_STICKER as the folder name inside the app's files directory and
     * DIRECTORY_GOODLUCK as the asset folder it copies from.
     */
    public static final String DIRECTORY_STICKER = "stickers";
    public static final String DIRECTORY_GOODLUCK = "good_luck";
    public static final String ST_LOVE = "Love";
    public static final String ST_MORNING = "GoodMorning";
    public static final String ST_VALENTINEDAY = "ValentineDay";
    public static final String ST_BIRTHDAY = "Birthday";
    public static final String ST_RAINY = "Rainy";
    public static final String ST_GOODNIGHT = "GoodNight";
    /**
     * ST_GOODLUCK has the same value as DIRECTORY_GOODLUCK. The other ST_ names differ from their
     * SEC_ counterparts in case and spelling, so the two sets can't stand in for each other.
     */
    public static final String ST_GOODLUCK = "good_luck";

    /**
     * PRFS_NAME, PRFS_FILE and RATEUS_PRFS_NAME name three separate preference files, so a value
     * written under one can't be read through another.
     */
    public static String PRFS_NAME = "MyAppPrfs";
    public static final String PRFS_FILE = "myPref";
    public static final String PRFS_IS_FIRST_LAUNCH = "firstLaunch";
    public static final String PRFS_IS_FIRST_LAUNCH_INTRO = "firstLaunchintro";

    public static final String PRFS_IS_FIRST_LAUNCH_FOR_CATEGORY = "firstLaunchcategory";
    public static final String PRFS_IS_FIRST_LAUNCH_FOR_STICKER = "firstLaunchsticker";

    /**
     * DataBinder.getthemedata pairs each of these names with a color resource. It puts Sunset
     * Orange first and Summer Sky ninth, not in the order declared here.
     */
    public static final String SUMMER_SKY = "Summer Sky";
    public static final String SUNSET_ORANGE = "Sunset Orange";
    public static final String LIGHT_SLATE_BLUE = "Light Slate Blue";
    public static final String ASTRAL = "Astral";
    public static final String CARIBBEAN_GREEN = "Caribbean Green";
    public static final String LIGHT_SEA_GREEN = "Light Sea Green";
    public static final String INFRA_RED = "Infra Red";
    public static final String RAJAH = "Rajah";
    public static final String MEDIUM_SLATE_BLUE = "Medium Slate Blue";
    public static final String DEEP_PINK = "Deep Pink";
    public static final String CERULEAN_BLUE = "Cerulean Blue";

    /**
     * Section keys, all lower case. DataBinder.fetchSection returns them in alphabetical order,
     * not in the order declared here.
     */
    public static final String SEC_VALENTINE = "valentine";
    public static final String SEC_LOVE = "love";
    public static final String SEC_GOODMORNING = "goodmorning";
    public static final String SEC_COFFEECUP = "coffeecup";
    public static final String SEC_BIRTHDAY = "birthday";
    public static final String SEC_RAINY = "rainy";
    public static final String SEC_GOODNIGHT = "goodnight";

    public static final String PORTRAIT_OF_TWO = "2 in portrait(4 in landscape)";
    public static final String PORTRAIT_OF_THREE = "3 in portrait(5 in landscape)";
    public static final String PORTRAIT_OF_FOUR = "4 in portrait(6 in landscape)";

    public static String imgList = "imgList";
    public static String INT_STOREPATH = "storePath";
}
