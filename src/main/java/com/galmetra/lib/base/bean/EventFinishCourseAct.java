package com.galmetra.lib.base.bean;

/** EventBus event: closes the course screens. */
public class EventFinishCourseAct {
}
