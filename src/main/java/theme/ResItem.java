package theme;

/**
 * One theme resource entry read from JSON: the resource-center fields and the press-effect style.
 */
public class ResItem {
    public String resId;
    public int category;
    public String filePath;
    public String animType;
    public String path;
}
