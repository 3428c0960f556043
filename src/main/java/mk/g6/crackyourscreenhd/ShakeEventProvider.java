/*
 * Watches the accelerometer and calls a listener when the change between two consecutive readings
 * exceeds a fixed threshold. The constructor registers the provider, so it starts listening as
 * soon as it is built. finalize unregisters it and drops the listener. finalize is called from
 * outside and also here, after a shake that the listener accepts by returning true.
 */
package mk.g6.crackyourscreenhd;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeEventProvider implements SensorEventListener {
	
	public interface ShakeEventListener {
		public boolean onShake(int excess);
	}
	
	private ShakeEventListener eventListener;
	private int sensivity;
	private SensorManager sensorManager;
	
	public ShakeEventProvider(Context context, ShakeEventListener eventListener, int sensivity) {
		super();
		this.eventListener = eventListener;
		this.sensivity = sensivity;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, 
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
				SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	/**
	 * The previous reading. All zero means no reading yet, so the first event only stores its
	 * values.
	 */
	private float prevX, prevY, prevZ;
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }

	public void onSensorChanged(SensorEvent se) {
		float x = se.values[0];
		float y = se.values[1];
		float z = se.values[2];
    
		if(!(prevX == 0 && prevY == 0 && prevZ == 0)) {
			// Euclidean distance between consecutive acceleration vectors. For example, with
			// threshold 15 and a delta of 18.7, the listener gets an excess of 3.
			double delta = Math.sqrt(Math.pow(x - prevX, 2) + Math.pow(y - prevY, 2) + Math.pow(z - prevZ, 2));
			if(delta > sensivity) {
				if(eventListener != null && eventListener.onShake((int)(delta - sensivity))) {
					try {
						finalize();
					} catch(Throwable e) { }
				}
			}
		}
		prevX = x;
		prevY = y;
		prevZ = z;
	}
	
	@Override
	protected void finalize() throws Throwable {
		sensorManager.unregisterListener(this);
		eventListener = null;
		super.finalize();
		System.gc();
	}
	
}
