/*
 * Extends the base event with a lost-time value, set through the three-argument constructor or
 * through its setter.
 */
package cn.uc.gamesdk.log.event;

/**
 * 时间事件
 */
public class TimeEvent extends EventBase {
	@Key("losttime")
	public long lostTime;
	
	public void setLostTime(long lostTime) {
		this.lostTime = lostTime;
	}

	public TimeEvent() {
	}

	public TimeEvent(String eventCategory, String eventAction, long lostTime) {
		super(eventCategory, eventAction);
		this.lostTime = lostTime;
	}

}
