package app.model;

/**
 * Name, progress and total of a task
 */
public class TaskInfo {

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int progress;

    public int getProgress() {
        return progress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }


    public String getName() {
        return name;
    }

    public String name;
    public int total;

    /**
     * Leaves name null and progress and total at 0 until the setters run.
     */
    public TaskInfo() {
    }

    /**
     * Stores the values as given; nothing checks that progress stays within 0 and total.
     */
    public TaskInfo(String name, int progress, int total) {
        this.name = name;
        this.progress = progress;
        this.total = total;
    }
}
