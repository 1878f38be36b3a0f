/*
 * Holds a snapshot of several sensor readings, each in its own DialogRef slot of an eight-element
 * array indexed by the INDEX_ constants. Each reading has a setter that returns the slot's update
 * result, readers for value, inited and changed, and a clear method that calls force. copyFrom and
 * the copy constructor duplicate every slot field, equals compares values only, and clearChange
 * lowers the changed and fromRegister flags. Instances are reused through a static ImageViewHelper
 * via obtain and recycle.
 */
package com.vivo.fingerprintui.event;

import app.core.ImageViewHelper;
import app.core.Task;

import state.DialogRef;

import annotation.CheckMultiStatusListener;

/**
 * 传感器相关事件
 * 包括：距离传感器、运动传感器、环境光传感器、抬手检测、口袋检测、有无灯光等
 */
@CheckMultiStatusListener
public final class SensorEvent implements Cloneable {

    /** 消息对象缓存 */
    private static Task sPool
            = new ImageViewHelper(16);

    /**
     * copyFrom, equals, clear and clearChange all loop over mStates.length. Adding a reading
     * therefore means enlarging the array and filling the new slot in both constructors.
     */
    private DialogRef[] mStates;
    /**
     * Fixed positions within mStates; both constructors fill the slots at these indexes.
     */
    private static final int INDEX_PROXIMITY = 0;
    private static final int INDEX_MOTION = 1;
    private static final int INDEX_LIGHT = 2;
    private static final int INDEX_RAISEUP = 3;
    private static final int INDEX_LIGHT_VALUE = 4;
    private static final int INDEX_FOLD_ANGLE = 5;
    private static final int INDEX_POCKET = 6;
    private static final int INDEX_HAS_LIGHT = 7;

    /**
     * A new instance is built only when the helper returns null. A reused one keeps its slot
     * contents from before recycle until clear, clearChange or the setters change them.
     */
    public static SensorEvent obtain() {
        SensorEvent e = (SensorEvent) ((ImageViewHelper) sPool).acquire();
        if (e == null) {
            e = new SensorEvent();
        }
        return e;
    }

    /**
     * Each slot is constructed with false except two: the motion slot, built with no argument, and
     * the light value slot, an Integer slot built with -1. The fold angle slot is a Boolean slot.
     */
    public SensorEvent() {
        mStates = new DialogRef[8];
        mStates[INDEX_PROXIMITY] = new DialogRef<Boolean>(false);
        mStates[INDEX_MOTION] = new DialogRef<Boolean>();
        mStates[INDEX_LIGHT] = new DialogRef<Boolean>(false);
        mStates[INDEX_RAISEUP] = new DialogRef<Boolean>(false);
        mStates[INDEX_LIGHT_VALUE] = new DialogRef<Integer>(-1);
        mStates[INDEX_FOLD_ANGLE] = new DialogRef<Boolean>(false);
        mStates[INDEX_POCKET] = new DialogRef<Boolean>(false);
        mStates[INDEX_HAS_LIGHT] = new DialogRef<Boolean>(false);
    }

    /**
     * The same eight slots are built before copying, because copyFrom writes into existing slot
     * objects and creates none.
     */
    public SensorEvent(SensorEvent e) {
        mStates = new DialogRef[8];
        mStates[INDEX_PROXIMITY] = new DialogRef<Boolean>(false);
        mStates[INDEX_MOTION] = new DialogRef<Boolean>();
        mStates[INDEX_LIGHT] = new DialogRef<Boolean>(false);
        mStates[INDEX_RAISEUP] = new DialogRef<Boolean>(false);
        mStates[INDEX_LIGHT_VALUE] = new DialogRef<Integer>(-1);
        mStates[INDEX_FOLD_ANGLE] = new DialogRef<Boolean>(false);
        mStates[INDEX_POCKET] = new DialogRef<Boolean>(false);
        mStates[INDEX_HAS_LIGHT] = new DialogRef<Boolean>(false);
        copyFrom(e);
    }

    /**
     * Copies field by field into this event's own slot objects, so the two events share no
     * DialogRef. e must be non-null and have the same eight slots.
     */
    public void copyFrom(SensorEvent e) {
        int size = mStates.length;
        DialogRef s = null;
        DialogRef d = null;
        for (int i = 0; i < size; ++i) {
            d = mStates[i];
            s = e.mStates[i];
            d.value = s.value;
            d.detail = s.detail;
            d.inited = s.inited;
            d.changed = s.changed;
            d.fromRegister = s.fromRegister;
        }
    }

    /**
     * Compares only each slot's value, using equals. Detail, inited, changed and fromRegister are
     * ignored, and null gives false. This overloads Object.equals rather than overriding it.
     */
    public boolean equals(SensorEvent e) {
        if (e == null) {
            return false;
        }
        if (this == e) {
            return true;
        }
        int size = mStates.length;
        DialogRef s = null;
        DialogRef d = null;
        for (int i = 0; i < size; ++i) {
            d = mStates[i];
            s = e.mStates[i];
            // Two null values count as equal, while a null against a non-null does not.
            if (d.value == null ? s.value != null : !d.value.equals(s.value)) {
                return false;
            }
        }
        return true;
    }

    public void recycle() {
        ((ImageViewHelper) sPool).release(this);
    }

    /**
     * Returns whatever the slot's update reports. The paired setProximityChanged only raises the
     * changed flag and leaves the value alone; the other readings follow the same pattern.
     */
    public boolean setProximity(boolean v) {
        return mStates[INDEX_PROXIMITY].update(v);
    }

    public boolean isProximityInited() {
        return mStates[INDEX_PROXIMITY].inited;
    }

    /**
     * Casts the slot value to Boolean and unboxes it, as do the other Boolean readers.
     */
    public boolean isProximityNear() {
        return (Boolean) mStates[INDEX_PROXIMITY].value;
    }

    public boolean isProximityChanged() {
        return mStates[INDEX_PROXIMITY].changed;
    }

    public void setProximityChanged() {
        mStates[INDEX_PROXIMITY].changed = true;
    }

    public boolean setLight(boolean v) {
        return mStates[INDEX_LIGHT].update(v);
    }

    public boolean isHighLight() {
        return (Boolean) mStates[INDEX_LIGHT].value;
    }

    public boolean isLightInited() {
        return mStates[INDEX_LIGHT].inited;
    }

    public void setLightChanged() {
        mStates[INDEX_LIGHT].changed = true;
    }

    public boolean isLightChanged() {
        return mStates[INDEX_LIGHT].changed;
    }

    public boolean setRaiseUp(boolean v) {
        return mStates[INDEX_RAISEUP].update(v);
    }

    public boolean isRaiseUp() {
        return (Boolean) mStates[INDEX_RAISEUP].value;
    }

    public boolean isRaiseUpInited() {
        return mStates[INDEX_RAISEUP].inited;
    }

    public void setRaiseUpChanged() {
        mStates[INDEX_RAISEUP].changed = true;
    }

    public boolean isRaiseUpChanged() {
        return mStates[INDEX_RAISEUP].changed;
    }


    public boolean setPocket(boolean v) {
        return mStates[INDEX_POCKET].update(v);
    }

    public boolean isInPocket() {
        return (Boolean) mStates[INDEX_POCKET].value;
    }

    public boolean isPocketInited() {
        return mStates[INDEX_POCKET].inited;
    }

    public boolean isPocketChanged() {
        return mStates[INDEX_POCKET].changed;
    }

    public boolean setFoldAngle(boolean v) {
        return mStates[INDEX_FOLD_ANGLE].update(v);
    }

    public void setFoldAngleChanged() {
        mStates[INDEX_FOLD_ANGLE].changed = true;
    }

    public boolean isFoldAngleChanged() {
        return mStates[INDEX_FOLD_ANGLE].changed;
    }

    public boolean isFoldAngleInit() {
        return mStates[INDEX_FOLD_ANGLE].inited;
    }

    public boolean isFoldAngleExpand() {
        return (Boolean) mStates[INDEX_FOLD_ANGLE].value;
    }


    public boolean setLightValue(int v) {
        return mStates[INDEX_LIGHT_VALUE].update(v);
    }

    /**
     * The light value slot stores an Integer, unlike the Boolean slots, so it is read with an
     * Integer cast.
     */
    public int getLightValue() {
        return (Integer)mStates[INDEX_LIGHT_VALUE].value;
    }

    public void setLightValueChanged() {
        mStates[INDEX_LIGHT_VALUE].changed = true;
    }

    public boolean isLightValueChanged() {
        return mStates[INDEX_LIGHT_VALUE].changed;
    }

    public  boolean setHasLight(boolean hasLight) {
        return mStates[INDEX_HAS_LIGHT].update(hasLight);
    }

    public  boolean isHasLight() {
        return (Boolean) mStates[INDEX_HAS_LIGHT].value;
    }

    public  boolean isHasLightChanged() {
        return mStates[INDEX_HAS_LIGHT].changed;
    }
    public  void setHasLightChanged() {
        mStates[INDEX_HAS_LIGHT].changed = true;
    }

    public void setMotionChanged() {
        mStates[INDEX_MOTION].changed = true;
    }

    public boolean isMotionChanged() {
        return mStates[INDEX_MOTION].changed;
    }

    public boolean setMotion(boolean v) {
        return mStates[INDEX_MOTION].update(v);
    }

    /**
     * The motion slot keeps a detail code beside its Boolean value. The new code is boxed and
     * compared with equals, so repeating the stored code, say 7 then 7, returns false and leaves
     * changed untouched. A different code, say 5 after 7, is stored, sets changed and returns
     * true.
     */
    public boolean setMotionDetail(int d) {
        DialogRef r = mStates[INDEX_MOTION];
        if (!Integer.valueOf(d).equals(r.detail)) {
            r.detail = d;
            r.changed = true;
            return true;
        }
        return false;
    }

    public int getMotionDetail() {
        return (Integer) mStates[INDEX_MOTION].detail;
    }

    /**
     * Reports false whenever the motion detail equals 10004 or 10003, whatever the stored motion
     * value is; any other detail falls through to that Boolean.
     */
    public boolean isMoving() {
        if (getMotionDetail() == 10004) {
            return false;
        }
        if (getMotionDetail() == 10003) {
            return false;
        }
        return (Boolean) mStates[INDEX_MOTION].value;
    }

    public boolean isMotionInited() {
        return mStates[INDEX_MOTION].inited;
    }

    /**
     * Passes the given value to the slot's force and returns nothing, unlike the setters, which
     * return update's result.
     */
    public void clearProximity(boolean init) {
        mStates[INDEX_PROXIMITY].force(init);
    }

    /**
     * fromRegister is raised only here, lowered by clearChange and carried across by copyFrom.
     */
    public void setProximityFromRegister() {
        mStates[INDEX_PROXIMITY].fromRegister = true;
    }

    public boolean isProximityFromRegister() {
        return mStates[INDEX_PROXIMITY].fromRegister;
    }

    public void clearMotion(boolean init) {
        mStates[INDEX_MOTION].force(init);
    }

    public void clearLight(boolean init) {
        mStates[INDEX_LIGHT].force(init);
    }

    public void clearLightValue(int init) {
        mStates[INDEX_LIGHT_VALUE].force(init);
    }

    public void clearRaiseUp(boolean init) {
        mStates[INDEX_RAISEUP].force(init);
    }

    public void clearFoldAngle(boolean init) {
        mStates[INDEX_FOLD_ANGLE].force(init);
    }

    public void clearPocket(boolean init) {
        mStates[INDEX_POCKET].force(init);
    }

    public void clearHasLight(boolean init) {
        mStates[INDEX_HAS_LIGHT].force(init);
    }

    /**
     * Applies force(false) to every slot, then forces the light value back to -1.
     */
    public void clear() {
        DialogRef[] dialogRefs = mStates;
        int size = dialogRefs.length;
        DialogRef d = null;
        for (int i = 0; i < size; ++i) {
            d = dialogRefs[i];
            d.force(false);
        }
        dialogRefs[INDEX_LIGHT_VALUE].force(-1);
    }

    /**
     * Lowers changed and fromRegister on every slot, leaving values, details and inited untouched.
     */
    public void clearChange() {
        DialogRef[] dialogRefs = mStates;
        int size = dialogRefs.length;
        DialogRef d = null;
        for (int i = 0; i < size; ++i) {
            d = dialogRefs[i];
            d.changed = false;
            d.fromRegister = false;
        }
    }
}
