/*
 * Holds the common fields of a logged event: a fixed event type, a content category that defaults
 * to the general one, and a category and action. The category and action come from the
 * two-argument constructor or from the setters.
 */
package cn.uc.gamesdk.log.event;

import cn.tornevia.sdk.shell.param.Params;

/**
 * 事件基类
 */
public class EventBase extends Params {

	@Key("lt")
	public String eventType = "ev";
	@Key("ct")
	public String contentCategory = "ctGeneral";
	@Key("ev_ct")
	public String eventCategory;
	@Key("ev_ac")
	public String eventAction;

	public void setEventCategory(String eventCategory) {
		this.eventCategory = eventCategory;
	}

	public void setEventAction(String eventAction) {
		this.eventAction = eventAction;
	}

	public void setContentCategory(String contentCategory) {
		this.contentCategory = contentCategory;
	}

	/**
	 * @param eventCategory
	 *            事件分类
	 * @param eventAction
	 *            事件动作（操作）
	 */
	public EventBase(String eventCategory, String eventAction) {
		this.eventCategory = eventCategory;
		this.eventAction = eventAction;
	}

	/**
	 * Leaves category and action null until the setters are called, while the type and content
	 * category keep their defaults.
	 */
	public EventBase() {
	}
	
	
}
