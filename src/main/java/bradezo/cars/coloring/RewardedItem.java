/*
 * Mutable pair of a name and a lock string; Start fills its lists with entries such as name "pic3"
 * and lock "unlock".
 */
package bradezo.cars.coloring;

public class RewardedItem {
    private String Name;
    private String Lock;

    public RewardedItem(String name, String lock) {
        Name = name;
        Lock = lock;
    }

    public String getRewardedName() {
        return Name;
    }

    public void setRewardedName(String name) {
        Name = name;
    }

    public String getRewardedLock() {
        return Lock;
    }

    public void setRewardedLock(String lock) {
        Lock = lock;
    }
}
