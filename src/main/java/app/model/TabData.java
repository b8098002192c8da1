package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What ThemeRepository.loadCategories reads from the server: the theme categories (ids and names
 * at the same positions) and the trending themes. The lists start empty, so a failed load reads
 * as no categories and no themes.
 */
public class TabData {
    /**
     * The two category lists must grow together, so index i names the same category in both.
     */
    public List<String> categoryIds = new ArrayList<String>();
    public List<String> categoryNames = new ArrayList<String>();
    public List<Options> trendingThemes = new ArrayList<Options>();
}
