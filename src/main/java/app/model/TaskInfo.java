package app.model;

/**
 * Name, icon and selected icon of a category
 */
public class TaskInfo {

    public void setProgress(int icon) {
        this.icon = icon;
    }

    public int icon;

    public int getIcon() {
        return icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public int getSelectedIcon() {
        return selectedIcon;
    }


    public String getName() {
        return name;
    }

    public String name;
    public int selectedIcon;

    /**
     * Leaves name null and icon and selectedIcon at 0 until the setters run.
     */
    public TaskInfo() {
    }

    /**
     * Stores the values as given.
     */
    public TaskInfo(String name, int icon, int selectedIcon) {
        this.name = name;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
    }
}
