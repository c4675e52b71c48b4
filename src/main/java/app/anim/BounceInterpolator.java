package app.anim;

import android.view.animation.Interpolator;

/**
 * Damped oscillation around the end value: 1 - e^(-t / amplitude) * cos(frequency * t). A small
 * amplitude damps the bounce quickly; the frequency sets how many swings it makes.
 */
public class BounceInterpolator implements Interpolator
{
	private final double amplitude;
	private final double frequency;

	public BounceInterpolator(double amplitude, double frequency)
	{
		this.amplitude = amplitude;
		this.frequency = frequency;
	}

	@Override
	public float getInterpolation(float time)
	{
		return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
	}
}
