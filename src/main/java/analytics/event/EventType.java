package analytics.event;

public class EventType {

    public enum Action {
        EDIT(1);

        public final int value;

        Action(int value) {
            this.value = value;
        }
    }
}
