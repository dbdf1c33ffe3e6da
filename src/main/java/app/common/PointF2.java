/*
 * Double-precision counterpart of Point2 with the same null handling: set(null) resets to the
 * origin, equals(null) is false and getDist2(null) is 0. Coordinates are compared with exact ==,
 * so values produced by arithmetic may differ in the last bit and compare unequal. NaN never
 * equals itself, and 0.0 equals -0.0.
 */
package app.common;

public class PointF2 {
  public double x, y;

  public PointF2(
    final double    _x,
    final double    _y )  {

    this.set( _x, _y );
  }

  public PointF2() {
    this.set( 0.0, 0.0 );
  }

  public PointF2(
    final PointF2    _pt )  {

    this.set( _pt );
  }

  public PointF2(
    final double      _v )  {

    this.set( _v );
  }

  public void set(
    final double       _x,
    final double       _y )  {

    x = _x;
    y = _y;
  }

  public void add(
    final PointF2    _pt )  {

    add( _pt.x, _pt.y );
  }

  public void add(
    final double       _x,
    final double       _y )  {

    x += _x;
    y += _y;
  }

  public void set(
    final double       _v )  {

    set( _v, _v );
  }

  public void set(
    final PointF2    _pt )  {

    if ( _pt != null )  {
      set( _pt.x, _pt.y );
    }
    else  {
      set( 0.0, 0.0 );
    }
  }

  public boolean equals(
    final double      _x,
    final double      _y ) {

    return ( x == _x ) && ( y == _y );
  }

  public boolean equals(
    final PointF2    _pt ) {

    return ( _pt != null )  ?  equals( _pt.x, _pt.y )  :  false;
  }

  public boolean equals(
    final double      _v ) {

    return equals( _v, _v );
  }

  @Override
  public boolean equals(
    final Object   _obj ) {

    return ( ( _obj != null ) && ( _obj instanceof PointF2 ) )  ?  equals( (PointF2) _obj )  :  false;
  }

  public double getDist2(
    final PointF2       _pt ) {

    // Squared Euclidean distance, e.g. (1,1) to (4,5) gives 9+16=25.0, and getDist then returns
    // 5.0.
    return ( _pt != null )  ?  ( (x-_pt.x) * (x-_pt.x) + (y-_pt.y) * (y-_pt.y) )  :  0.0;
  }

  public double getDist(
    final PointF2       _pt ) {

    return Math.sqrt( getDist2( _pt ) );
  }

  public double min() {
    return (x<y)  ?  x  :  y;
  }

  public double max() {
    return (x>y)  ?  x  :  y;
  }

  /**
   * Scales both coordinates in place, e.g. (1.5,-2) times 2 gives (3,-4).
   */
  public void multiply(
    final double v )  {
    x *= v;
    y *= v;
  }

  @Override
  public PointF2 clone() {
    return new PointF2( x , y );
  }
}
