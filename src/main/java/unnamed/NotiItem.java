package unnamed;

/**
 * One notification as the overlay lists it: the posting package, title, text and icon (PNG bytes).
 */
public class NotiItem {
    private String packageName;
    private String title;
    private String text;
    private byte[] icon;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public byte[] getIcon() {
        return icon;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }
}
